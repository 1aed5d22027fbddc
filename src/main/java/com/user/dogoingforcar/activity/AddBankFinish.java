/*
 * Second step of adding a bank card: it takes the card number and holder name from the intent,
 * looks up the issuing bank over HTTP, then checks the phone and ID entries and posts everything
 * to the server. init starts the getData task, whose onPostExecute stores bank and cardType and
 * shows the bank in its field. nextStep reads those shared fields and will not submit until bank
 * is set. On a successful post the activity returns RESULT_OK and finishes, and AddBankFirst then
 * closes too.
 */
package com.user.dogoingforcar.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.views.CircleDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankFinish extends BaseActivity{
    private static final String TAG="AddBankFinish";
    char[] cardNumChar;
    String cardNumStr=null;
    String cardOwnerNameStr=null;
    /**
     * Set only when the lookup returns status 1 and stays null otherwise, which blocks nextStep.
     */
    String bank =null;
    String mobileNumStr=null;
    String idCardNum=null;
    String cardType=null;
    private EditText openBankEd;
    private EditText mobileEd;
    private EditText idNumberEd;
    private RelativeLayout serversAggrementRl;
    private ImageView checkBoxImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_add_bank_finish,getString(R.string.add_bank_info));
        init();

    }

    private void init() {
        cardNumStr=getIntent().getStringExtra("CardNum");
        cardOwnerNameStr=getIntent().getStringExtra("CardOwner");
        openBankEd=(EditText) findViewById(R.id.ed_open_bank);
        mobileEd=(EditText) findViewById(R.id.ed_mobile_num);
        idNumberEd=(EditText) findViewById(R.id.ed_card_num);
        serversAggrementRl=(RelativeLayout) findViewById(R.id.rl_server_aggrement);
        checkBoxImg=(ImageView) findViewById(R.id.img_radio_btn);
        checkBoxImg.setSelected(true);
        // Started after the views are bound because onPostExecute writes into openBankEd.
        new getData().execute();
    }
    //需要在AsyncTask线程里面中
    private class getData extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; a null result from request means a connection or read
            // failure.
            String result = request("http://apis.baidu.com/datatiny/cardinfo/cardinfo","cardnum="+cardNumStr);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts; onPostExecute dismisses it on every outcome.
            CircleDialog.getInstance().showDialog(AddBankFinish.this,getResources().getString(R.string.loading),true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CircleDialog.getInstance().dismiss();
            Log.d("dogoing",""+result);
            if(result!=null){
                try {
                    // Only status 1 counts as found. Any other status shows the reply's msg, or
                    // the fallback text when msg is absent, and leaves bank unset.
                    if(new JSONObject(result).optInt("status")==1){
                        JSONObject jb=new JSONObject(result).optJSONObject("data");
                        bank= jb.optString("bankname");
                        cardType=jb.optString("cardtype");
                        openBankEd.setText(bank);
                    }else {
                        Toast.makeText(AddBankFinish.this,new JSONObject(result).optString("msg","未查询到开户银行"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddBankFinish.this,"未查询到开户银行",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddBankFinish.this,"网络连接错误",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends a GET to httpUrl with httpArg added after a question mark exactly as given, with no
     * encoding. Each body line is followed by a carriage return and line feed, so a reply with
     * lines "a" and "b" comes back as "a\r\nb\r\n". Any exception is printed and null is returned.
     */
    public static String request(String httpUrl, String httpArg) {
        String result =null;
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        String httpUrlStr = httpUrl+"?"+ httpArg;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(httpUrlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("apikey", "YOUR_API_KEY");
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strRead = null;
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
                sbf.append("\r\n");
            }
            reader.close();
            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect(); // 断开连接，读取中途出错时也关闭其输入流
        }
        return result;
    }
    /**
     * Checks run in order and only the first failure is shown. Only lengths are checked, so an
     * 11-character phone and a 15- or 18-character ID pass whatever their characters are, while a
     * 10-character phone gets the correct-number prompt.
     */
    public void nextStep(View view){
        mobileNumStr=mobileEd.getText().toString().trim();
        idCardNum=idNumberEd.getText().toString().trim();
        if(ExampleUtil.isEmpty(bank)){
            ExampleUtil.showToast("未查询到开户银行",AddBankFinish.this);
        }else if(ExampleUtil.isEmpty(mobileNumStr)){
            ExampleUtil.showToast("请输入银行预留手机号",AddBankFinish.this);
        }else if(mobileNumStr.length()!=11){
            ExampleUtil.showToast("请输入正确手机号",AddBankFinish.this);
        }else if (ExampleUtil.isEmpty(idCardNum)){
            ExampleUtil.showToast("请输入身份证号",AddBankFinish.this);
        }else if(idCardNum.length()!=18&&idCardNum.length()!=15){
            ExampleUtil.showToast("请输入正确身份证号",AddBankFinish.this);
        }else {
            sendDate();
        }
    }

    private void sendDate() {
        // Holder name and card number come from the first step's extras; bank and cardType come
        // from the lookup.
        HashMap<String,String> map=new HashMap<>();
        map.put("UserName",cardOwnerNameStr);
        map.put("MobilePhone",mobileNumStr);
        map.put("IdCard",idCardNum);
        map.put("BankCard",cardNumStr);
        map.put("BankName",bank);
        map.put("CardType",cardType);
        VolleyHelper.postWithCircle(TAG, ConstantUtil.ADD_BANK_INFO,map,new VolleyListener(AddBankFinish.this){

            @Override
            public void success(String dateTime,String json) {
                ExampleUtil.showToast("添加成功",context);
                // RESULT_OK tells AddBankFirst to close as well.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void error(String error) {
                // On failure the screen stays open, so the user can submit again.
                ExampleUtil.showToast(error,context);
            }
        },false);
    }
}
