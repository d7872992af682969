/*
 * Supplies rows for a list of saved addresses, each showing a coin icon chosen by coin type, the
 * coin type text, a name and an address. Rows are inflated once and reused through a ViewHolder
 * stored as the view's tag, and ButterKnife fills the holder's fields. Modify and delete taps
 * report only the row position to an AddressHandleListener, which must be set before any row is
 * tapped. setData swaps in a new list and redraws.
 */
package com.tellatro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.R;
import com.tellatro.account.model.AddressBean;
import com.tellatro.customview.GlideApp;
import com.telnenor.security.StringDecoder;

import java.util.List;

public class ManageAddressListAdapter extends BaseAdapter {
    private List<AddressBean> addressBeanList;
    private Context context;
    private AddressHandleListener listener;

    public ManageAddressListAdapter(Context context, List<AddressBean> addressBeanList) {
        this.context = context;
        this.addressBeanList = addressBeanList;
    }

    @Override
    public int getCount() {
        return addressBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed; the listener works by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            // Inflated without a parent, so the row root's layout parameters from XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_manage_address, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else vh = (ViewHolder) view.getTag();

        String coinType = addressBeanList.get(i).getCoinType();
        // Each known coin type loads its own image, one of them a bundled drawable; a type
        // matching none requests nothing, so a reused row keeps whatever icon it last showed.
        if (StringDecoder.decode("~rw").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007fru")).into(vh.coinIcon);
        } else if (StringDecoder.decode("\u007f{p").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007frw")).into(vh.coinIcon);
        } else if (StringDecoder.decode("\u007f{q").equals(coinType)) {
            GlideApp.with(context).load(R.drawable.ic_telnenor).into(vh.coinIcon);
        } else if (StringDecoder.decode("\u007f{v").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007fr{")).into(vh.coinIcon);
        }

        vh.coninType.setText(addressBeanList.get(i).getCoinType());
        vh.name.setText(addressBeanList.get(i).getName());
        vh.address.setText(addressBeanList.get(i).getAddress());

        // Listeners are replaced on every bind so a reused row reports its current position i, not
        // the one it was created for.
        vh.modify.setOnClickListener(view1 -> listener.onModify(i));

        vh.delete.setOnClickListener(view12 -> listener.onDelete(i));

        return view;
    }

    public void setAddressHandleListener(AddressHandleListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself, not a copy, then asks the list to redraw.
     */
    public void setData(List<AddressBean> addressBeanList) {
        this.addressBeanList = addressBeanList;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.address)
        public TextView address;
        @BindView(R.id.coinIcon)
        public ImageView coinIcon;
        @BindView(R.id.coninType)
        public TextView coninType;
        @BindView(R.id.manage_address_list_edit_textView)
        public AppCompatTextView modify;
        @BindView(R.id.manage_address_list_delete_textView)
        public AppCompatTextView delete;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface AddressHandleListener {
        void onModify(int position);

        void onDelete(int position);
    }
}
