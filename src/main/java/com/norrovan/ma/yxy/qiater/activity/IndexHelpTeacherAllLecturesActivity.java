package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.IndexHelpTeacherAllLectures;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;

/**
 * 讲师的所有课程。参数hallTeacherDto：讲师列表里点中的讲师(HallTeacherDto)
 */
public class IndexHelpTeacherAllLecturesActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		HallTeacherDto hallTeacherDto = null;
		try {
			hallTeacherDto = (HallTeacherDto) getIntent().getSerializableExtra("hallTeacherDto");
		} catch (Exception e) {
		}
		IndexHelpTeacherAllLectures fragment = new IndexHelpTeacherAllLectures(this, hallTeacherDto);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, fragment)
				.commitAllowingStateLoss();
	}
}
