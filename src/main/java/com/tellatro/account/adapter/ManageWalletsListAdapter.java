/*
 * Supplies rows for a list of wallets, each showing a name, an address, a coin icon and a balance,
 * with view and delete actions. Row views are inflated once and recycled through a ViewHolder kept
 * in the view tag. getView first shows the raw balance, then, when one exists, rewrites it with
 * the coin type appended. Taps report only the position to a ManageWalletListListener, which must
 * be set before a row is tapped; setData replaces the list and triggers a redraw.
 */
package com.tellatro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.R;
import com.tellatro.account.model.Wallet;
import com.tellatro.customview.GlideApp;
import com.telnenor.security.StringDecoder;

import java.util.List;

public class ManageWalletsListAdapter extends BaseAdapter {
    private List<Wallet> walletList;
    private Context context;

    private ManageWalletListListener manageWalletListListener;

    public ManageWalletsListAdapter(Context context, List<Wallet> walletList) {
        this.context = context;
        this.walletList = walletList;
    }

    @Override
    public int getCount() {
        return walletList.size();
    }

    @Override
    public Object getItem(int i) {
        // Items and ids aren't exposed; callers act on the positions passed to the listener.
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
            // Inflated with no parent, so the XML layout parameters of the row root aren't
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_manage_wallet, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else vh = (ViewHolder) view.getTag();

        vh.name.setText(walletList.get(i).getName());
        vh.address.setText(walletList.get(i).getAddress());

        String coinType = walletList.get(i).getCoinType();
        String balance = walletList.get(i).getBalanceCoin();
        // The raw balance is shown first so that a null balance still updates the text view, to
        // empty, before the early return below.
        vh.balance.setText(walletList.get(i).getBalanceCoin());

        // Only the four compared coin types get an icon, one of them a bundled drawable; any other
        // type requests nothing, so a recycled row keeps its previous image.
        if (StringDecoder.decode("~rw").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007fru")).into(vh.icon);
        } else if (StringDecoder.decode("\u007f{p").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007frw")).into(vh.icon);
        } else if (StringDecoder.decode("\u007f{q").equals(coinType)) {
            GlideApp.with(context).load(R.drawable.ic_telnenor).into(vh.icon);
        } else if (StringDecoder.decode("\u007f{v").equals(coinType)) {
            GlideApp.with(context).load(StringDecoder.decode("\u007fr{")).into(vh.icon);
        }

        // Listeners are reset on each bind so a recycled row reports its current position.
        vh.viewDetailsTextView.setOnClickListener(view1 -> manageWalletListListener.onView(i));

        vh.deleteWalletTextView.setOnClickListener(view12 -> manageWalletListListener.onDelete(i));

        // With a null balance the row returns early, after its icon and click listeners are set.
        if (balance == null)
            return view;

        // One particular balance text is swapped for another before display; all other values pass
        // through unchanged.
        if (balance.equals(StringDecoder.decode("xxp")))
            balance = StringDecoder.decode("xxs");

        // The coin type is appended with no separator, so a balance of "2" with type "ABC" shows
        // as "2ABC".
        balance = balance + coinType;
        vh.balance.setText(balance);

        return view;
    }

    public void setData(List<Wallet> walletList) {
        this.walletList = walletList;
        notifyDataSetChanged();
    }

    public void setManageWalletListListener(ManageWalletListListener manageWalletListListener) {
        this.manageWalletListListener = manageWalletListListener;
    }

    public static class ViewHolder {
        @BindView(R.id.manage_wallet_list_item_coin_type_imageView)
        public AppCompatImageView icon;
        @BindView(R.id.manage_wallet_list_item_wallet_name_textView)
        public AppCompatTextView name;
        @BindView(R.id.manage_wallet_list_item_wallet_address_textView)
        public AppCompatTextView address;
        @BindView(R.id.manage_wallet_list_item_wallet_balance_coin_name_textView)
        public TextView balance;
        @BindView(R.id.manage_wallet_list_item_view_textView)
        public AppCompatTextView viewDetailsTextView;
        @BindView(R.id.manage_wallet_list_item_delete_textView)
        public AppCompatTextView deleteWalletTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface ManageWalletListListener {
        void onView(int position);

        void onDelete(int position);
    }

}
