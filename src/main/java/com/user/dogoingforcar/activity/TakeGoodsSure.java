/*
 * Shows an order, collects up to eight proof photos, and submits them to confirm pickup or
 * delivery. Order details are loaded first, and filling the view also queries whether the order
 * needs a return slip. Each photo taken with the camera or picked from the gallery is resized and
 * uploaded on its own. The server's reply string is stored in imgUrlList, which backs the grid.
 * The confirm button then posts the collected strings with the remark, using pickup or sign fields
 * chosen by OrderType and OrderStatus, and returns RESULT_OK before closing.
 */
package com.user.dogoingforcar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.user.dogoingforcar.R;
import com.user.dogoingforcar.adapter.TakePhotoAdapter;
import com.user.dogoingforcar.constant.ConstantUtil;
import com.user.dogoingforcar.entity.OrderInfo;
import com.user.dogoingforcar.internet.VolleyHelper;
import com.user.dogoingforcar.internet.VolleyListener;
import com.user.dogoingforcar.jpush.ExampleUtil;
import com.user.dogoingforcar.takephoto.ActivityPhtotoPop;
import com.user.dogoingforcar.takephoto.ImageUtil;
import com.user.dogoingforcar.utils.BitmapUtils;
import com.user.dogoingforcar.utils.ImageFactory;
import com.user.dogoingforcar.views.CircleDialog;
import com.user.dogoingforcar.views.MyGridView;
import com.user.dogoingforcar.views.SelfAlert;
import com.user.dogoingforcar.views.SelfDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 提货完成页面
 * 提货完成相关上传功能
 */

public class TakeGoodsSure extends ActivityPhtotoPop {
    /**
     * Used as the request tag for both the image uploads and the final submit.
     */
    private static final String TAG = "TakeGoodsSure";
    private static final String GET_DATA_TAG = "get_order_info";
    private static final String GET_IS_RETURN = "get_is_return";
    private TextView orderNumTv;
    private TextView startAddressTv;
    private TextView endAddressTv;
    private TextView goodsInfoTv;
    private ImageView takePhotoImg;
    private Button sureBtn;
    private TextView uploadImgTv;
    private ImageView takeCrossReturnImg;   //跨越返单 图片
    private EditText takeGoodsRemarkEd;
    /**
     * Stays null until getData succeeds. initView, uploadImg, sendData and GetIsFaxReturn all read
     * it, so none of them may run before that.
     */
    private OrderInfo orderInfo;
    private RelativeLayout crossReturnRl;

    private MyGridView myGrid;
    TakePhotoAdapter adapter;

    /**
     * Grid contents, at most eight entries. While fewer than eight photos are held, the last entry
     * is the placeholder string "shoucijiazai", which the grid treats as the add tile. A full list
     * holds eight uploaded strings and no placeholder.
     */
    private List<String> imgUrlList;

    private Bitmap takeGoodsImg = null; //提货照片
    private Bitmap crossReturnBitmap = null;
    boolean isCrossReturn = false;      //是否是跨越返单
    boolean isCrossReturnImg = false;   //当前选择的是否为跨越返单图片
    /**
     * True while the submit request is in flight. sureClick ignores taps while it is set, and both
     * submit callbacks clear it.
     */
    boolean isClickEnable = false;    //重复提交设置
    /**
     * When true, the next finished upload replaces the entry at clickPostion instead of being
     * added.
     */
    boolean isOldClick = false;
    ImageFactory imageFactory = new ImageFactory();
    /**
     * Grid index chosen for replacement. It is only meaningful while isOldClick is true.
     */
    private int clickPostion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the intent extras. With OrderType 2, status 21 or 22 picks a title.
        // Otherwise status 11 or 22 picks one. Any other status skips baseInit entirely.
        if (getIntent().getIntExtra("OrderType", 0) == 2) {
            switch (getIntent().getIntExtra("OrderStatus", 21)) {
                case 21:
                    baseInit(R.layout.activity_take_goods_sure, getString(R.string.take_goods_finish_sure));
                    break;
                case 22: //收货完成
                    baseInit(R.layout.activity_take_goods_sure, getString(R.string.get_goods_finish_sure));//收货完成
                    break;
                default:
                    break;
            }
        } else {
            switch (getIntent().getIntExtra("OrderStatus", 11)) {
                case 11://提货完成
                    baseInit(R.layout.activity_take_goods_sure, getString(R.string.take_goods_finish_sure));//提货完成
                    break;
                case 22: //收货完成
                    baseInit(R.layout.activity_take_goods_sure, getString(R.string.get_goods_finish_sure));//收货完成
                    break;
                default:
                    break;
            }
        }

        // init must follow baseInit, because it looks up views in the layout that baseInit
        // installs.
        init();
    }

    private void init() {
        orderNumTv = (TextView) findViewById(R.id.tv_order_num);
        startAddressTv = (TextView) findViewById(R.id.tv_strat_address);
        endAddressTv = (TextView) findViewById(R.id.tv_end_address);
        goodsInfoTv = (TextView) findViewById(R.id.tv_goods_info);
        takePhotoImg = (ImageView) findViewById(R.id.img_take_photo);
        uploadImgTv = (TextView) findViewById(R.id.tv_upload_img);
        takeCrossReturnImg = (ImageView) findViewById(R.id.img_cross_return_take_photo);
        crossReturnRl = (RelativeLayout) findViewById(R.id.rl_cross_return);
        myGrid = (MyGridView) findViewById(R.id.my_grid);
        takePhotoImg.setOnClickListener(imgClick);
        takeCrossReturnImg.setOnClickListener(crossReturnImgClick);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(sureClick);
        takeGoodsRemarkEd = (EditText) findViewById(R.id.ed_take_des);
        // The order is fetched last. initView runs only from its success callback, once every view
        // reference is set.
        getData();
    }

    private void initView() {
        orderNumTv.setText("订单号：" + ExampleUtil.EmptyStringFormat(orderInfo.OrderId));
        startAddressTv.setText("起始地：" + ExampleUtil.EmptyStringFormat(orderInfo.ShipperRegionShow) + ExampleUtil.EmptyStringFormat(orderInfo.ShipperAddress));
        endAddressTv.setText("目的地：" + ExampleUtil.EmptyStringFormat(orderInfo.ConsigneeRegionShow) + ExampleUtil.EmptyStringFormat(orderInfo.ConsigneeAddress));

        // For example, Goods "钢材" with Weight "5", an empty Volume and OrderType 2 gives "钢材  5吨
        // ". Any other OrderType would use "kg" instead.
        String goodsInfo = ExampleUtil.EmptyStringFormat(orderInfo.Goods) + "  ";

        if (!ExampleUtil.isEmpty(orderInfo.Weight)) {
            if (orderInfo.OrderType == 2) {
                goodsInfo += orderInfo.Weight + "吨   ";
            } else {
                goodsInfo += orderInfo.Weight + "kg   ";
            }
        }

        if (!ExampleUtil.isEmpty(orderInfo.Volume)) {
            goodsInfo += orderInfo.Volume + "m³   ";
        }

        goodsInfoTv.setText(goodsInfo);
        // Only statuses 21 and 22 relabel the upload prompt. Other statuses keep the layout's
        // text.
        switch (orderInfo.OrderStatus) {
            case 21:
                uploadImgTv.setText("上传货物清单：");
                break;
            case 22: //收货完成
                uploadImgTv.setText("上传收货清单：");
                break;
            default:
                break;
        }
        // The grid is built before the return-slip query, so photos can be added while that
        // request is still pending.
        initGridViewData();
        GetIsFaxReturn();
    }

    private void initGridViewData() {
        imgUrlList = new ArrayList<>();
        // Starts with only the add tile.
        imgUrlList.add("shoucijiazai");
        adapter = new TakePhotoAdapter(imgUrlList, TakeGoodsSure.this, delImgClick);
        myGrid.setAdapter(adapter);
        myGrid.setOnItemClickListener(itemClick);
    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        // The loading dialog shown here is dismissed by uploadImg's callbacks, whether the upload
        // succeeds or fails.
        if (captureFile != null) {
            CircleDialog.getInstance().showDialog(TakeGoodsSure.this, getString(R.string.loading), true);
            Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
            // An image picked for the return slip is shown in its own view and also uploaded into
            // the grid list like any other photo.
            if (isCrossReturnImg) setBitmap(bmp);
            uploadImg(bmp);
        }
    }

    @Override
    protected void onSelfResult(int requestCode, int resultCode, Intent data) {
        super.onSelfResult(requestCode, resultCode, data);
        // A cancelled or failed pick clears the return-slip flag. Without this, the next ordinary
        // photo would be routed to the return-slip view.
        if (resultCode != RESULT_OK) {
            try {
                isCrossReturnImg = false;
            } catch (Exception e) {
                isCrossReturnImg = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onGalleryComplete(String path) {
        // Gallery picks follow the same resize, display and upload path as camera captures.
        if (path != null) {
            CircleDialog.getInstance().showDialog(TakeGoodsSure.this, getString(R.string.loading), true);
            Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
            if (isCrossReturnImg) setBitmap(bmp);
            uploadImg(bmp);
        }
    }


    private void setBitmap(Bitmap bitmap) {
        // Clearing the flag here sends the next image back to the normal path.
        if (isCrossReturnImg) {
            isCrossReturnImg = false;
            crossReturnBitmap = bitmap;
            takeCrossReturnImg.setImageBitmap(bitmap);
        } else {
            takeGoodsImg = bitmap;
            takePhotoImg.setImageBitmap(bitmap);
        }
    }


    private void GetIsFaxReturn() {
        VolleyHelper.getWithCircle(GET_IS_RETURN, String.format(ConstantUtil.GET_IS_FAX_RETURN, orderInfo.OrderId), new VolleyListener(TakeGoodsSure.this) {
            @Override
            public void success(String dateTime, String json) {
                // "true" shows the return-slip row only when the status is 22. For other statuses
                // it just leaves isCrossReturn false, without changing visibility. Any other
                // non-empty reply hides the row. An empty reply changes nothing.
                if (!ExampleUtil.isEmpty(json)) {
                    if (json.equals("true")) {//跨越返单
                        if (orderInfo.OrderStatus == 22) {//订单状态为收货完成
                            isCrossReturn = true;
                            crossReturnRl.setVisibility(View.VISIBLE);
                        } else {
                            isCrossReturn = false;
                        }

                    } else {
                        crossReturnRl.setVisibility(View.GONE);
                        isCrossReturn = false;
                    }
                }
            }

            @Override
            public void error(String error) {
                // Retry repeats the query. Cancel closes the screen.
                SelfDialog.getInstance().show(context,
                        error + "请重试",
                        "重试",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetIsFaxReturn();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        }, false);
    }

    private void sendData() {
        // Set before the request starts, so a second tap cannot send a duplicate.
        isClickEnable = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("OrderId", orderInfo.OrderId);
        map.put("Remarks", takeGoodsRemarkEd.getText().toString().trim());
        // OrderType 2 uses status 21 for pickup. Other types use 11. Status 22 means sign-off for
        // both. Pickup sends PickupType "1" with PickupUrl, and sign-off sends PickupType "2" with
        // SignUrl. Any other status sends only OrderId and Remarks.
        if (orderInfo.OrderType == 2) {
            switch (orderInfo.OrderStatus) {
                case 21:
                    map.put("PickupType", "1");
                    // The trailing placeholder is dropped from a copy, so the grid keeps its add
                    // tile. For example, ["u1","u2","shoucijiazai"] is sent as ["u1","u2"]. A full
                    // list of eight is sent unchanged.
                    if (imgUrlList.get(imgUrlList.size() - 1).equals("shoucijiazai")) {
                        List<String> setList = new ArrayList<>(imgUrlList);
                        setList.remove(setList.size() - 1);
                        JSONArray jArray = new JSONArray(setList);
                        map.put("PickupUrl", jArray);
                    } else {
                        JSONArray jArray = new JSONArray(imgUrlList);
                        map.put("PickupUrl", jArray);
                    }
                    break;
                case 22://收货完成
                    map.put("PickupType", "2");
                    if (imgUrlList.get(imgUrlList.size() - 1).equals("shoucijiazai")) {
                        List<String> setList = new ArrayList<>(imgUrlList);
                        setList.remove(setList.size() - 1);
                        JSONArray jArray = new JSONArray(setList);
                        map.put("SignUrl", jArray);
                    } else {
                        JSONArray jArray = new JSONArray(imgUrlList);
                        map.put("SignUrl", jArray);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (orderInfo.OrderStatus) {
                case 11://提货完成
                    map.put("PickupType", "1");
                    if (imgUrlList.get(imgUrlList.size() - 1).equals("shoucijiazai")) {
                        List<String> setList = new ArrayList<>(imgUrlList);
                        setList.remove(setList.size() - 1);
                        JSONArray jArray = new JSONArray(setList);
                        map.put("PickupUrl", jArray);
                    } else {
                        JSONArray jArray = new JSONArray(imgUrlList);
                        map.put("PickupUrl", jArray);
                    }
                    break;
                case 22://收货完成
                    map.put("PickupType", "2");
                    if (imgUrlList.get(imgUrlList.size() - 1).equals("shoucijiazai")) {
                        List<String> setList = new ArrayList<>(imgUrlList);
                        setList.remove(setList.size() - 1);
                        JSONArray jArray = new JSONArray(setList);
                        map.put("SignUrl", jArray);
                    } else {
                        JSONArray jArray = new JSONArray(imgUrlList);
                        map.put("SignUrl", jArray);
                    }
                    break;
                default:
                    break;
            }
        }


        // On success, the caller gets RESULT_OK with requestCodeIntent 11 before the screen
        // closes.
        VolleyHelper.postWithCircleObject(TAG, ConstantUtil.PICKUP_OR_SIGN, map, new VolleyListener(TakeGoodsSure.this) {
            @Override
            public void success(String dateTime, String json) {
                Intent intent = new Intent();
                intent.putExtra("requestCodeIntent", 11);
                isClickEnable = false;
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void error(String error) {
                isClickEnable = false;
                ExampleUtil.showToast(error, context);
            }
        }, false);

    }

    private void uploadImg(Bitmap bitmap) {
        HashMap<String, Object> map = new HashMap<>();
        // Status 21 uploads as ImgType "2" and status 22 as "3". Any other status, such as 11,
        // sends no ImgType.
        switch (orderInfo.OrderStatus) {
            case 21:
                map.put("ImgType", "2");
                break;
            case 22:
                map.put("ImgType", "3");
                break;
            default:
                break;
        }
        // The bitmap is scaled by ImageFactory.ratio with 400 and 800, and the result is sent as
        // Base64 under BaseUrl.
        map.put("BaseUrl", BitmapUtils.bitmapToBase64(imageFactory.ratio(bitmap, 400f, 800f)));
        VolleyHelper.post(TAG, ConstantUtil.UP_LOAD_IMG, map, new VolleyListener(TakeGoodsSure.this) {
            @Override
            public void success(String dateTime, String json) {
                CircleDialog.getInstance().dismiss();
                Log.d("dogoing", json);
                // The response body itself is stored as the grid entry.
                if (isOldClick) {//替换已选的图片
                    imgUrlList.set(clickPostion, json);
                    isOldClick = false;
                } else {
                    // Eight entries means the last slot is being filled. For example, [a..g,
                    // placeholder] becomes [a..g, url], with no add tile left. If the list is
                    // already full, tapping its last item also lands here and overwrites index 7.
                    // Otherwise the placeholder is replaced and a new one appended, so [a,
                    // placeholder] becomes [a, url, placeholder].
                    if (imgUrlList.size() == 8) {
                        imgUrlList.set(7, json);
                    } else {
                        imgUrlList.set((imgUrlList.size() - 1), json);
                        imgUrlList.add("shoucijiazai");
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                // A failed upload only closes the dialog and logs. The list is left unchanged.
                CircleDialog.getInstance().dismiss();
                Log.d("dogoing", error);
            }
        });
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last item is either the add tile or, in a full list, the eighth photo. Either
            // way it takes the add path. Any other item enters replace mode, with a cancel handler
            // that leaves that mode.
            if (position == imgUrlList.size() - 1) {
                popup(TakeGoodsSure.this);
            } else {
                isOldClick = true;
                clickPostion = position;
                popup(TakeGoodsSure.this, cancleClick);
            }
        }
    };
    View.OnClickListener delImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row index is read from the view's tag, which must hold an Integer.
            int index = (int) v.getTag();
            // 列表已满且没有添加占位项时，删除后补回占位项
            if (imgUrlList.size() == 8 && !"shoucijiazai".equals(imgUrlList.get(7))) {
                imgUrlList.remove(index);
                imgUrlList.add("shoucijiazai");
            } else {
                imgUrlList.remove(index);
            }
            adapter.notifyDataSetChanged();
        }
    };
    View.OnClickListener cancleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing replace mode means a later upload is added to the list instead of
            // overwriting the old position.
            if (dialog != null)
                dialog.dismiss();
            isOldClick = false;
            clickPostion = 0;
        }
    };

    View.OnClickListener crossReturnImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag must be set before the picker opens, because the capture and gallery
            // callbacks check it to route the image.
            isCrossReturnImg = true;
            popup(TakeGoodsSure.this);
        }
    };

    View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup(TakeGoodsSure.this);
        }
    };

    View.OnClickListener sureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // More than one entry means at least one uploaded string is present besides the
            // placeholder. A full list of eight also passes.
            if (!isClickEnable) {
                if (imgUrlList.size() > 1) {
                    sendData();
                } else {
                    ExampleUtil.showToast("请上传图片证明", TakeGoodsSure.this);
                }
            }
        }
    };

    private void getData() {
        VolleyHelper.getWithCircle(GET_DATA_TAG, String.format(ConstantUtil.GET_ORDER_DETAILS, getIntent().getStringExtra("id")), new VolleyListener(TakeGoodsSure.this) {
            @Override
            public void success(String dateTime, String json) {
                // The order is accepted only if it has an OrderId and a non-zero OrderType.
                // Otherwise an alert closes the screen when dismissed.
                orderInfo = OrderInfo.StringToEntity(json);
                if (orderInfo.OrderId != null && orderInfo.OrderType != 0) {
                    initView();
                } else {
                    SelfAlert.getInstance().show(context, "订单信息异常，请联系客服人员", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelfAlert.getInstance().dismiss();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                // Retry closes the dialog and fetches again. Back closes the screen.
                SelfDialog.getInstance().show(context,
                        error,
                        "重试",
                        "返回",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelfDialog.getInstance().dismiss();
                                getData();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelfDialog.getInstance().dismiss();
                                finish();
                            }
                        });
            }
        }, false);
    }

}
