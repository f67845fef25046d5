/*
 * Response holding flat profit statement rows; getMergeData regroups them so child rows sit inside
 * their parent's expands.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 损益表
 * 
 */
public class ProfitListDto extends ResultDto {
    public List<ProfitDto> data = new ArrayList<ProfitDto>();
    
    /**
     * Only the last parent seen is checked, so a child nests only when it follows its parent with
     * no other parent between; rows A(foldFlag "1", id "5"), B(fold "5"), C(fold "0") give [A with
     * expands [B], C].
     */
    public List<ProfitDto> getMergeData() {
        List<ProfitDto> mergeData = new ArrayList<ProfitDto>();
        if (data != null) {
            int num = data.size();
            ProfitDto parentDto = null;
            for (int i = 0; i < num; i++) {
                ProfitDto dto = data.get(i);
                if ("1".equals(dto.foldFlag)) {
                    mergeData.add(dto);
                    parentDto = dto;
                } else {
                    if (parentDto != null && parentDto.id.equals(dto.fold))
                    {
                        parentDto.addProfit(dto);
                    } else {
                        mergeData.add(dto);
                    }
                }
            }
        } else {
            // A null data list is returned as null, not as an empty list.
            mergeData = data;
        }
        return mergeData;
    }
}
