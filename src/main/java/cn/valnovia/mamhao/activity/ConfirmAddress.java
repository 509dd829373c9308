/*
 * Lists the user's delivery addresses and lets them set the default, edit, delete or add one. It
 * works in two modes chosen by the "isManager" extra. In manager mode, tapping a row opens the
 * editor. Otherwise, tapping a row returns that address to the caller with result code 100 and
 * clears the shared ConfirmOrder.deleSelAddr flag. The list is fetched as an AllAddress reply,
 * while default and delete requests return Strings. OperationFalg records which of those two
 * String requests is pending, so backResults can apply the change to the local list without
 * fetching it again. Dialog and editor results come back through onActivityResult (200 for delete
 * confirmation, 100 for the editor) and either issue the delete, reload the list or hand a new
 * address straight back.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.AllAddress;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmAddress extends BaseActivity {
    private ListView confirm_address_list;
    private CommonAdapter<DeliveryAddr> adapter;
    private List<DeliveryAddr> addrs;
    /**
     * Id of the address the caller already chose; the empty default matches no row, so no tick
     * mark is shown.
     */
    private String choosedAddrId = "";
    /**
     * Marks which String reply is expected next: 1 means a delete, 2 means a set-default, and 0
     * means neither has been sent yet.
     */
    private int OperationFalg = 0;
    private int OperationFalgDelete = 1;
    private int OperationFalgResetdefault = 2;
    /**
     * The address currently shown as default, so its flag can be cleared when another one becomes
     * default.
     */
    private DeliveryAddr lastDefaultAddr;
    private DeliveryAddr currentDefaultAddr;
    private DeliveryAddr currentDeleteAddr;
    /**
     * Set once an edit is started; endPage then returns the chosen address's refreshed data.
     */
    private boolean changeAddr;
    private boolean isManager = false;
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.confirm_address);
        initTitleBar(getString(R.string.choose_addr), Constant.DEFAULT_LEFT_BACK,
                R.drawable.ic_add_addr);
        isManager = getIntent().getBooleanExtra("isManager", false);
        // In manager mode the title bar is set a second time so it reads "my address" instead of
        // "choose address".
        if (isManager) {
            initTitleBar(getString(R.string.my_address), Constant.DEFAULT_LEFT_BACK,
                    R.drawable.ic_add_addr);
        }
        confirm_address_list = (ListView) findViewById(R.id.confirm_address_list);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            intent = getIntent();
            if (intent.getStringExtra("choosedAddrId") != null)
                choosedAddrId = intent.getStringExtra("choosedAddrId");

        }

        addrs = new ArrayList<DeliveryAddr>();
        // The adapter is built anonymously here; the adapter field stays null until backResults
        // first reads it back with getAdapter.
        confirm_address_list.setAdapter(new CommonAdapter<DeliveryAddr>(context, addrs,
                R.layout.confirm_address_list_item) {

            @Override
            public void convert(BaseViewHolder holder, final DeliveryAddr itemData, int position,
                                ViewGroup parent) {
                holder.setText(R.id.confirm_address_name,
                        getString(R.string.receive_name) + itemData.getConsignee());
                holder.setText(R.id.confirm_address_phone, itemData.getPhone());
                holder.setText(
                        R.id.confirm_address_area,
                        itemData.getProvince() + " " + itemData.getCity() + " "
                                + itemData.getArea() + "\n" + itemData.getGpsAddr() + "   "
                                + itemData.getAddrDetail());

                RelativeLayout confirm_address_clicked_rl = (RelativeLayout) holder
                        .getView(R.id.confirm_address_clicked_rl);
                confirm_address_clicked_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Manager mode opens the editor; picking mode returns the tapped address
                        // through the launching intent and closes.
                        if (isManager) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deliveryAddr", itemData);
                            startActivityForResult(new Intent(ConfirmAddress.this,
                                            EditAddress.class).putExtras(bundle),
                                    100);
                        } else {
                            ConfirmOrder.deleSelAddr = false;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deliveryAddr", itemData);
                            setResult(100, intent.putExtras(bundle));
                            finish();
                        }
                    }
                });

                MyCheckBox confirm_address_checkbox = (MyCheckBox) holder.getView(R.id.confirm_address_checkbox);
                if (itemData.getIsDefault() == 1) {
                    // Set as rows are drawn, so it ends up holding the last row drawn with
                    // isDefault 1.
                    lastDefaultAddr = itemData;
                    confirm_address_checkbox.setIsChecked(true);
                } else {
                    confirm_address_checkbox.setIsChecked(false);
                }

                confirm_address_checkbox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping an address that is already default sends nothing; otherwise an
                        // update marking it default is sent, using a local map rather than the
                        // shared field.
                        if (itemData.getIsDefault() == 0) {
                            showProgressBar(null);
                            OperationFalg = OperationFalgResetdefault;
                            currentDefaultAddr = itemData;
                            Map<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("deliveryAddrId", itemData.getDeliveryAddrId());
                            paramsMap.put("isDefault", "1");
                            myHttpRequest.getRequestData(Constant.URL_UPDATE_ADDRESS, paramsMap,
                                    String.class, ConfirmAddress.this);
                        }
                    }
                });
                ImageView confirm_address_choosed = (ImageView) holder.getView(R.id.confirm_address_choosed);
                // Shows the tick only on the row whose id equals the id passed in by the caller.
                if (itemData.getDeliveryAddrId().equals(choosedAddrId)) {
                    confirm_address_choosed.setVisibility(View.VISIBLE);
                } else {
                    confirm_address_choosed.setVisibility(View.INVISIBLE);
                }

                RelativeLayout confirm_address_edit = (RelativeLayout) holder.getView(R.id.confirm_address_edit);
                RelativeLayout confirm_address_delete = (RelativeLayout) holder.getView(R.id.confirm_address_delete);

                confirm_address_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Only this edit button sets changeAddr; editing through a row tap in
                        // manager mode does not.
                        changeAddr = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deliveryAddr", itemData);
                        startActivityForResult(new Intent(ConfirmAddress.this, EditAddress.class)
                                .putExtras(bundle), 100);
                    }
                });
                confirm_address_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Remembers the target; the dialog's answer is read in onActivityResult
                        // under request code 200, which sends the delete.
                        currentDeleteAddr = itemData;
                        showMyDialog(new String[]{getString(R.string.alert_del_confirm),
                                getString(R.string.ok), getString(R.string.cancel)}, 200);
                    }
                });
            }
        });
        // Loads the list once on start; the reply fills addrs in backResults.
        showProgressBar(null);
        myHttpRequest.getRequestData(Constant.URL_GET_ALL_DELIVERY_ADDR, paramsMap,
                AllAddress.class, this);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // Retries the full list fetch with the shared parameter map after the base class's own
        // retry step.
        myHttpRequest.getRequestData(Constant.URL_GET_ALL_DELIVERY_ADDR, paramsMap,
                AllAddress.class, this);
    }

    @Override
    public <T> boolean backResults(T t) {
        if (super.backResults(t)) {
            if (t instanceof AllAddress) {// 获取所有地址
                AllAddress allAddr = (AllAddress) t;
                // A null or empty list clears the rows and shows the blank page with an "add
                // address" button, which onClick routes to the editor.
                if (allAddr.getData() != null && allAddr.getData().size() > 0) {
                    addrs.clear();
                    addrs.addAll(allAddr.getData());
                    if (adapter == null) {
                        adapter = (CommonAdapter<DeliveryAddr>) confirm_address_list.getAdapter();
                    }
                    adapter.notifyDataSetChanged();
                    hideBlankPage(null);
                } else {
                    addrs.clear();
                    if (adapter == null) {
                        adapter = (CommonAdapter<DeliveryAddr>) confirm_address_list.getAdapter();
                    }
                    adapter.notifyDataSetChanged();
                    showBlankPage(null, R.drawable.img_error_page_location,
                            getString(R.string.not_address), getString(R.string.now_add_address), -1);
                }
            } else if (t instanceof String) {
                String res = (String) t;
                // Any reply containing "success_code" is applied locally; anything else shows a
                // failure toast and leaves the list unchanged.
                if (res.contains("success_code")) {
                    if (OperationFalg == OperationFalgResetdefault) {// 设置默认
                        if (lastDefaultAddr != null) {
                            // Moves the default flag from the old default to the new one and
                            // stores the new default in shared preferences. For example, if A is
                            // default and B is tapped, A gets 0, B gets 1, and lastDefaultAddr
                            // becomes B.
                            lastDefaultAddr.setIsDefault(0);
                        }
                        currentDefaultAddr.setIsDefault(1);
                        lastDefaultAddr = currentDefaultAddr;
                        SharedPreference.saveAddrData(context, currentDefaultAddr);

                    } else if (OperationFalg == OperationFalgDelete) {// 删除
                        // Deleting the default address also clears the stored default, and
                        // deleting the caller's chosen address sets ConfirmOrder.deleSelAddr.
                        if (currentDeleteAddr.getIsDefault() == 1) {
                            SharedPreference.clearAddrData(context);
                            lastDefaultAddr = null;
                        }
                        if (currentDeleteAddr.getDeliveryAddrId().equals(choosedAddrId)) {
                            ConfirmOrder.deleSelAddr = true;
                        }
                        addrs.remove(currentDeleteAddr);
                        // The blank page is shown once the last address has been removed.
                        if (addrs.size() == 0) {// 没有地址列表了
                            showBlankPage(null, R.drawable.img_error_page_location,
                                    getString(R.string.not_address),
                                    getString(R.string.now_add_address), -1);
                        }
                    }
                    if (adapter == null) {
                        adapter = (CommonAdapter<DeliveryAddr>) confirm_address_list.getAdapter();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(getString(R.string.operate_fail));
                }
            }
            return true;
        }
        // When the base handling rejects the reply, false is passed on and nothing here changes.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored for every request code.
        if (data != null) {
            if (requestCode == 200) {
                boolean isBack = data.getBooleanExtra("res", false);
                if (isBack) {
                    // The flag is set before sending so the String reply is treated as a delete.
                    OperationFalg = OperationFalgDelete;
                    showProgressBar(null);
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("deliveryAddrId", currentDeleteAddr.getDeliveryAddrId());
                    myHttpRequest.getRequestData(Constant.URL_DELETE_ADDRESS, paramsMap,
                            String.class, this);
                }
            } else {
                // After the add button in picking mode, the address returned by the editor goes
                // straight back to the caller. In every other case the list is fetched again.
                if (!isManager && createAddress) {
                    ConfirmOrder.deleSelAddr = false;
                    setResult(100, intent.putExtra("deliveryAddr",
                            data.getSerializableExtra("deliveryAddr")));
                    finish();
                } else {
                    myHttpRequest.getRequestData(Constant.URL_GET_ALL_DELIVERY_ADDR, paramsMap,
                            AllAddress.class, this);
                }

            }
        }
    }

    /**
     * Set by the add buttons and read in onActivityResult; nothing here sets it back to false.
     */
    private boolean createAddress;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_title_right || v.getId() == R.id.common_blank_page_bt) {
            createAddress = true;
            startActivityForResult(
                    new Intent(ConfirmAddress.this, EditAddress.class).putExtra(
                            "isTrue",
                            !(addrs != null && addrs.size() != 0)), 100);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.bt_title_left) {
            endPage();
        } else if (v.getId() == R.id.common_error_page_bt) {
            refreshHttp(null);
        }
    }

    /**
     * Back uses the same path as the title's back button, so an edited chosen address is still
     * returned.
     */
    @Override
    public void onBackPressed() {
        endPage();
    }

    private void endPage() {
        if (!changeAddr) {// 没有改变
            finish();
        } else {
            // The chosen address is looked up in the current list so the caller gets its edited
            // data. If it is not found, no result is set before finishing.
            if (!TextUtils.isEmpty(choosedAddrId)) {
                for (DeliveryAddr addr : addrs) {
                    if (addr.getDeliveryAddrId().equals(choosedAddrId)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deliveryAddr", addr);
                        setResult(100, intent.putExtras(bundle));
                        break;
                    }
                }
            }
            finish();
        }
    }
}
