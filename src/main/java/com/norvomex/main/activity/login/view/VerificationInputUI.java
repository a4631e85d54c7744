/*
 * A four-box input for a verification code, one character per box. The boxes are kept in
 * codeEditTextList, whose order gives the positions 0 to 3. A text watcher moves focus forward
 * after each character, and the delete key on an empty box moves back and clears the box before
 * it. Each change reports to the optional listener which position is active and whether all four
 * boxes are filled. getVerificationCode joins the trimmed box texts.
 */
package com.norvomex.main.activity.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;

import java.util.ArrayList;
import java.util.List;

public class VerificationInputUI extends ConstraintLayout {
    @BindView(R.id.codeEditText1)
    EditText codeEditText1;
    @BindView(R.id.codeEditText2)
    EditText codeEditText2;
    @BindView(R.id.codeEditText3)
    EditText codeEditText3;
    @BindView(R.id.codeEditText4)
    EditText codeEditText4;

    /**
     * Filled once in initEdit; indexOf and the position arguments in callbacks depend on this
     * order.
     */
    private List<EditText> codeEditTextList = new ArrayList<>();
    private VerificationInputStatisListener verificationInputStatisListener;

    public VerificationInputUI(Context context) {
        super(context);
        init();
    }

    public VerificationInputUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationInputUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.verification_input_ui, this);
        ButterKnife.bind(this);
        initEdit();
    }

    private void initEdit() {
        codeEditTextList.add(codeEditText1);
        codeEditTextList.add(codeEditText2);
        codeEditTextList.add(codeEditText3);
        codeEditTextList.add(codeEditText4);

        for (int i = 0; i < codeEditTextList.size(); i++) {
            codeEditTextList.get(i).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the IME next action the listener gets the index of this box and whether
                    // the joined code has at least 4 characters.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (verificationInputStatisListener != null) {
                            verificationInputStatisListener.inputLocation(codeEditTextList.indexOf(v),
                                    getVerificationCode().length() >= 4);
                        }
                    }
                    // Returning false leaves the action unconsumed, so the default editor handling
                    // still runs.
                    return false;
                }
            });
            // A copy of i is needed because the anonymous listeners can only capture effectively
            // final locals.
            int finalI = i;
            codeEditTextList.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so one press is counted once. For example,
                    // delete in an empty box 2 clears box 1, focuses it and reports (1, false).
                    // Otherwise the box reports itself and, since false is returned, the normal
                    // deletion still happens.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (TextUtils.isEmpty(codeEditTextList.get(finalI).getText()) && finalI > 0) {
                            codeEditTextList.get(finalI - 1).setText("");
                            codeEditTextList.get(finalI - 1).requestFocus();
                            if (verificationInputStatisListener != null) {
                                verificationInputStatisListener.inputLocation(finalI - 1, false);
                            }
                        } else {
                            if (verificationInputStatisListener != null) {
                                verificationInputStatisListener.inputLocation(finalI, false);
                            }
                        }
                    }
                    return false;
                }
            });

            codeEditTextList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // move focus to the next box once a digit is entered
                    if (finalI < 3) {
                        if (s != null && s.length() == 1) {
                            codeEditTextList.get(finalI + 1).requestFocus();
                            codeEditTextList.get(finalI + 1).setText("");
                        }
                    }
                    // The last box reports true only when it holds a character and the joined code
                    // reaches 4; if an earlier box is empty the code is shorter and it reports
                    // false.
                    if (finalI == 3) {
                        if (s != null && s.length() == 1) {
                            if (getVerificationCode().length() < 4) {
                                if (verificationInputStatisListener != null) {
                                    verificationInputStatisListener.inputLocation(finalI, false);
                                }
                            } else {
                                if (verificationInputStatisListener != null) {
                                    verificationInputStatisListener.inputLocation(finalI, true);
                                }
                            }
                        } else {
                            if (verificationInputStatisListener != null) {
                                verificationInputStatisListener.inputLocation(finalI, false);
                            }
                        }
                    } else {
                        if (verificationInputStatisListener != null) {
                            verificationInputStatisListener.inputLocation(finalI, false);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * The result may have fewer than 4 characters when boxes are empty.
     */
    public String getVerificationCode() {
        StringBuffer stringBuffer = new StringBuffer();
        for (EditText editText : codeEditTextList) {
            stringBuffer.append(editText.getText().toString().trim());
        }
        return stringBuffer.toString();
    }

    /**
     * Called from the IME action, the delete key and every text change.
     */
    public interface VerificationInputStatisListener {
        /**
         * @param position 输入到了哪一个
         * @param isFull   true:输入完成；false,未完成
         */
        void inputLocation(int position, boolean isFull);
    }

    /**
     * May be null; each call site checks for null before calling.
     */
    public void setVerificationInputStatisListener(VerificationInputStatisListener verificationInputStatisListener) {
        this.verificationInputStatisListener = verificationInputStatisListener;
    }

    public EditText getCodeEditText1(){
        return  codeEditText1;
    }
}
