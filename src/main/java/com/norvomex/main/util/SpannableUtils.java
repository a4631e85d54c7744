/*
 * Makes the first occurrence of a substring in a TextView's text clickable and draws it in a given
 * color without underline or shadow. A tap calls OnClickBack with 0. Clickable wraps a
 * View.OnClickListener and styles the span. LinkMovementMethod delivers the taps, and a
 * transparent highlight hides the press background.
 */
package com.norvomex.main.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/***
 * 文字点击功能
 */
public class SpannableUtils {
    public static void setSpannableString(TextView textView, String totalString, String operateString, String colorStr, final OnClickBack onClickBack) {
        try {
            SpannableString ss = new SpannableString(totalString);
            // Only the first match is used: in "Agree to Terms", "Terms" starts at 9 and the span
            // covers 9 to 14. A missing match gives -1, setSpan throws, and the catch leaves the
            // text unchanged.
            int startPosition = totalString.indexOf(operateString);
            Clickable clickSpan = new Clickable(colorStr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确定
                    if (onClickBack !=null) {
                        // Always passes 0, whatever the parameter's name suggests.
                        onClickBack.onClick(0);
                    }
                }
            });
            ss.setSpan(clickSpan, startPosition, startPosition + operateString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
            textView.setHighlightColor(Color.parseColor("#00000000"));
            // Without LinkMovementMethod a ClickableSpan receives no taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface OnClickBack {
        void onClick(int finishTime);
    }


    /**
     * onClick forwards to the wrapped listener.
     */
    static class  Clickable extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener mListener;
        private String color;
        public Clickable(String color,View.OnClickListener listener) {
            mListener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        //重写updateDrawState方法可以改变点击文字的样式
        @Override
         public void updateDrawState(TextPaint ds) {
               ds.setUnderlineText(false);
               ds.clearShadowLayer();
               // The color string, such as "#FF3366", is parsed on every draw rather than once in
               // the constructor.
               ds.setColor(Color.parseColor(color));
        }
    }
}
