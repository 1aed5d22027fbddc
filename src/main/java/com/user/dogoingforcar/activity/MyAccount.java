/*
 * Shows the user's account balance and links out to the bank card list, the account details list
 * and a cash withdrawal screen. onCreate sets up the title bar, then init looks up the views and
 * starts a single balance request. The balance parsed from the reply is kept in myCash so getCash
 * can hand it to the withdrawal screen.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;

import java.math.BigDecimal;

public class MyAccount extends BaseActivity {
    private static final String TAG = "get_my_account";
    private TextView getCashTv;
    private TextView accountBalanceTv;
    private LinearLayout myBankLl;
    /**
     * Last balance parsed from the server reply; it stays 0.0 until a request succeeds.
     */
    Double myCash = 0.0;
    View.OnClickListener myBankClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyAccount.this, MyBank.class);
            // The bank card screen reads this flag into its isUnbunding field and passes it to its
            // adapter.
            intent.putExtra("isUnbunding", true);
            startActivity(intent);
        }
    };
    View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MyAccount.this, MyAccountDetails.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_my_account, getString(R.string.my_account), getString(R.string.my_account_details), rightClick, false);
        init();
    }

    private void init() {
        getCashTv = (TextView) findViewById(R.id.tv_get_cash);
        accountBalanceTv = (TextView) findViewById(R.id.tv_account_banlance);

        myBankLl = (LinearLayout) findViewById(R.id.ll_my_bank);
        myBankLl.setOnClickListener(myBankClick);

        getData();
    }

    /**
     * The View argument is not used; whatever myCash holds at the moment of the tap travels as the
     * "Cash" extra.
     */
    public void getCash(View v) {
        Intent intent = new Intent(this, GetCash.class);
        intent.putExtra("Cash", myCash);
        startActivity(intent);
    }

    private void getData() {
        VolleyHelper.getWithCircle(TAG, ConstantUtil.GET_MY_ACCOUNT, new VolleyListener(this) {
            @Override
            public void success(String dateTime, String json) {
                // The reply body is taken as a bare number. The label uses BigDecimal, which keeps
                // the text as sent, so "12.50" shows as ¥12.50 where the double would print 12.5.
                myCash = Double.parseDouble(json);
                accountBalanceTv.setText("¥" + new BigDecimal(json).toString());
            }

            @Override
            public void error(String error) {
                // On failure the label shows zero, but myCash keeps whatever value it already had.
                accountBalanceTv.setText("¥0");
                ExampleUtil.showToast(error, context);
            }
        }, false);
    }
}
