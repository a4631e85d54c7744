/*
 * Base activity for the ad screens: onCreate sets the layout, then calls initView before
 * initAdParams, so a subclass's views exist when its ad parameters are set. It also gives helpers
 * to start another activity and show a short toast.
 */
package com.norvomex.main.topon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
    protected int otherAdPrice = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning 0 skips setContentView, so a subclass may build its content view itself.
        if(getLayoutRes() != 0 ){
            setContentView(getLayoutRes());
        }
        initView();
        initAdParams();
    }

    protected abstract int getLayoutRes();

    protected void initView(){
    }


    protected void loadAd(){
    }
    protected void showAd(){
    }

    protected abstract void initAdParams();




    @Override
    public void onClick(View v) {

    }

    protected void startActivity(Class<? extends Activity> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    protected void showTip(String tip){
        Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
    }

}
