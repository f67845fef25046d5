/*
 * Bottom bar for composing a comment that switches between an emoji panel and the soft keyboard
 * with one button. Once inflated, it finds the evEmotion panel and the add_face button. Emoji
 * picks are forwarded to the EmotionInterface set by setEmotionClick. Each button press flips the
 * static isShowFace flag, swaps the button icon, shows or hides the panel and the keyboard, and
 * writes PublishedActivity.emotionType (1 on the keyboard side, 2 for the emoji panel). The input
 * method manager is obtained only in the XML constructor.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norrovan.android.lib.face.EmotionView;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;

public class ShareCommentView extends LinearLayout {
    private ImageButton addFace;
    private EmotionView emotion;
    /**
     * Static, so every instance shares one toggle state; false means the panel is currently
     * hidden.
     */
    public static boolean isShowFace = false;
    InputMethodManager imm;
    private EmotionInterface emotionInterface;

    public ShareCommentView(Context context) {
        super(context);
    }

    public ShareCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
    }

    /**
     * The inflated layout must contain evEmotion and add_face, since both are used without null
     * checks.
     */
    @Override
    protected void onFinishInflate() {
        emotion = (EmotionView) findViewById(R.id.evEmotion);
        emotion.setEmotionAdapter(new EmotionView.EmotionAdapter() {

            @Override
            public void doAction(SpannableString spannableString) {
                // Emoji picks are dropped while no EmotionInterface is set.
                if (emotionInterface != null) {
                    emotionInterface.click(spannableString);
                }
            }
        });
        addFace = (ImageButton) findViewById(R.id.add_face);
        addFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped at the end of the handler. When true, the
                // panel hides and the keyboard is toggled back; otherwise the panel shows and the
                // keyboard is hidden.
                if (isShowFace) {
                    PublishedActivity.emotionType = 1;
                    emotion.setVisibility(View.GONE);
                    addFace.setBackgroundResource(R.drawable.ic_keyboard_alt_grey600_24dp);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else {
                    PublishedActivity.emotionType = 2;
                    emotion.setVisibility(View.VISIBLE);
                    addFace.setBackgroundResource(R.drawable.ic_keyboard_grey600_24dp);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }

                isShowFace = !isShowFace;

            }
        });

    }

    public EmotionView getEmotionView() {
        return emotion;
    }

    public ImageButton getAddFace() {
        return addFace;
    }

    public void setFaceButtonVisiable(int visiable) {
        addFace.setVisibility(visiable);
    }

    /**
     * Acts only when the panel is visible. emotionType, isShowFace and the soft keyboard are left
     * as they are.
     */
    public void closeEmotionView() {
        if (emotion.getVisibility() == View.VISIBLE) {
            emotion.setVisibility(GONE);
            addFace.setBackgroundResource(R.drawable.ic_keyboard_alt_grey600_24dp);
        }
    }

    public interface EmotionInterface {

        void click(SpannableString spannableString);
    }

    public void setEmotionClick(EmotionInterface emotionInterface) {
        this.emotionInterface = emotionInterface;
    }
}
