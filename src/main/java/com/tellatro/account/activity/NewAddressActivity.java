/*
 * Screen for creating a saved address or editing an existing one; an AddressBean intent extra
 * selects edit mode and pre-fills the form. A spinner picks the coin type, and the scan button
 * opens ScanActivity, whose result goes through InputParser into the address field. Save checks
 * the inputs, validates the address for the chosen coin type, builds a JSON body and sends it
 * through Retrofit as a new-address or patch call. The response callback posts the parsed bean to
 * mHandler, which shows a toast and closes the screen on success.
 */
package com.tellatro.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.model.AddressBean;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.ErrorBean;
import com.tellatro.qrcodescanner.activity.ScanActivity;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.CommonUtils;
import com.tellatro.utils.InputParser;
import com.telnenor.security.StringDecoder;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewAddressActivity extends BaseActivity {

  private static final String TAG = NewAddressActivity.class.getSimpleName();
  /**
   * Message what codes that tell mHandler whether msg.obj is an ErrorBean or an AddressBean.
   */
  private static final int ERRORBEAN = 0;
  private static final int ADDRESSBEAN = 1;
  /**
   * Request code for the scan activity; onActivityResult reacts only to this code.
   */
  private static final int REQUEST_CODE_SCAN = 0;
  @BindView(R.id.add_address_select_crypto_spinner)
  public Spinner selectCryptoSpinner;
  /**
   * True when no AddressBean extra was passed; it picks the title, the API call and the success
   * toast.
   */
  private boolean isAdd;
  /**
   * Set only in edit mode and used as the path id for patchAddress.
   */
  private String id;
  /**
   * Set in onCreate, overwritten by spinner selection and recomputed at save; also passed to
   * InputParser for scanned input.
   */
  private String coinType;
  @BindView(R.id.add_address_toolbar_textView)
  public TextView title;
  @BindView(R.id.address)
  public AppCompatEditText address;
  @BindView(R.id.name)
  public EditText name;
  /**
   * Receives the response results from the Retrofit callback as Messages, so the toast and finish
   * run in this handler.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case ERRORBEAN: {
          ErrorBean errorBean = (ErrorBean) msg.obj;
          AppLogger.log(TAG, StringDecoder.decode("~}v") + errorBean.toString());
          Toast.makeText(NewAddressActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
          break;
        }

        case ADDRESSBEAN: {
          AddressBean addressBean = (AddressBean) msg.obj;
          AppLogger.log(TAG, StringDecoder.decode("t|t") + addressBean.toString());
          if (isAdd) {
            Toast.makeText(NewAddressActivity.this, R.string.create_address_su, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(NewAddressActivity.this, R.string.modify_address_su, Toast.LENGTH_SHORT).show();
          }
          // Both create and edit close the screen after a successful save; errors leave it open.
          finish();

          break;
        }
      }
    }
  };

  private void handleScan() {
    Intent intent = new Intent(this, ScanActivity.class);
    startActivityForResult(intent, REQUEST_CODE_SCAN);
  }

  private void updateView(String address) {
    this.address.setText(address);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed scan is ignored, and so is a result for any other request code.
    if (requestCode == REQUEST_CODE_SCAN) {
      if (resultCode == RESULT_OK) {
        String address = data.getStringExtra(StringDecoder.decode("~~p"));
        // The parser calls error or success; error shows a dialog titled with the scan button
        // text, success puts the parsed input into the address field.
        new InputParser.StringInputParser(address, coinType) {

          @Override
          public void error(int resId, String... args) {
            dialog(NewAddressActivity.this, null, R.string.button_scan, resId, args);
          }

          @Override
          public void success(String input) {
            AppLogger.log(TAG, StringDecoder.decode("t|s") + input);
            NewAddressActivity.this.updateView(input);
          }
        }.parse();
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_address);
    ButterKnife.bind(this);
    // Array order sets the spinner positions 0, 1 and 2 that the edit-mode setSelection calls
    // below depend on.
    String[] coins = new String[]
            {getString(R.string.add_bitcoin_address), getString(R.string.add_ethereum_address), getString(R.string.add_litecoin_address)};
    // Both getView and getDropDownView are overridden so the closed spinner and its dropdown rows
    // use the same font. An ArrayAdapter with no text field id needs the row layout to be a
    // TextView, which is why the casts hold.
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_textview, coins) {
      @Override
      public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) view;
        tv.setTypeface(ResourcesCompat.getFont(NewAddressActivity.this, R.font.exo_2_bold));
        return view;
      }

      @NonNull
      @Override
      public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view;
        tv.setTypeface(ResourcesCompat.getFont(NewAddressActivity.this, R.font.exo_2_bold));
        return view;
      }
    };
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_custom_textview);
    selectCryptoSpinner.setAdapter(spinnerAdapter);
    Intent intent = getIntent();
    AddressBean addressBean = intent.getParcelableExtra(StringDecoder.decode("t~p"));
    String defaultCoinType = StringDecoder.decode("~rw");
    if (addressBean != null) {
      isAdd = false;
      this.id = addressBean.getId();
      this.coinType = addressBean.getCoinType();
      // Maps the stored coin type to a spinner position: a coinType equal to defaultCoinType
      // selects 0, the next branch selects 1, and the last two both select 2. A value matching
      // none of them leaves the spinner on its default row.
      if (defaultCoinType.equals(coinType)) {
        selectCryptoSpinner.setSelection(0);
      } else if (StringDecoder.decode("\u007f{p").equals(coinType)) {
        selectCryptoSpinner.setSelection(1);
      } else if (StringDecoder.decode("\u007f{q").equals(coinType)) {
        selectCryptoSpinner.setSelection(2);
      } else if (StringDecoder.decode("\u007f{v").equals(coinType)) {
        selectCryptoSpinner.setSelection(2);
      }
      AppLogger.log(TAG, addressBean.toString());
      name.setText(addressBean.getName());
      // Places the cursor after the pre-filled name.
      name.setSelection(addressBean.getName().length());
      address.setText(addressBean.getAddress());
    } else {
      isAdd = true;
      // Init default
      this.coinType = defaultCoinType;
      selectCryptoSpinner.setSelection(0);
    }
    Toolbar toolbar = findViewById(R.id.add_address_toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
    // The back arrow finishes without saving.
    toolbar.setNavigationOnClickListener(view -> finish());
    if (isAdd) {
      title.setText(R.string.create_address);
    } else {
      title.setText(R.string.edit_address);
    }
    // Sets coinType from the selected label by substring checks in a fixed order, so the first
    // match wins. A label matching none of the four keeps the previous coinType.
    selectCryptoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String cryptocurrencyName = parent.getItemAtPosition(position).toString();
        AppLogger.log(TAG, StringDecoder.decode("t~v") + cryptocurrencyName);
        String ethFormatType = StringDecoder.decode("\u007f{p");
        String bitcoinFormatType = StringDecoder.decode("~rw");
        String otherEthFormatType = StringDecoder.decode("\u007f{q");
        String otherBitcoinFormatType = StringDecoder.decode("\u007f{v");
        if (cryptocurrencyName.contains(ethFormatType)) {
          coinType = ethFormatType;
        } else if (cryptocurrencyName.contains(bitcoinFormatType)) {
          coinType = bitcoinFormatType;
        } else if (cryptocurrencyName.contains(otherEthFormatType)) {
          coinType = otherEthFormatType;
        } else if (cryptocurrencyName.contains(otherBitcoinFormatType)) {
          coinType = otherBitcoinFormatType;
        }
        AppLogger.log(TAG, StringDecoder.decode("t~w") + cryptocurrencyName);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @OnClick({R.id.save, R.id.scan})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.save: {
        String name = this.name.getText().toString();
        String newAddress = this.address.getText().toString();
        String selected = this.selectCryptoSpinner.getSelectedItem().toString();
        AppLogger.log(StringDecoder.decode("t}z"), StringDecoder.decode("t~v") + selected);
        // The name is checked before the address; the first empty field shows its toast and stops
        // the save.
        if (TextUtils.isEmpty(name)) {
          showToast(StringDecoder.decode("t}{"));
          return;
        }
        if (TextUtils.isEmpty(newAddress)) {
          showToast(R.string.invalid_address);
          return;
        }

        String ethFormatType = StringDecoder.decode("\u007f{p");
        String bitcoinFormatType = StringDecoder.decode("~rw");
        String otherEthFormatType = StringDecoder.decode("\u007f{q");
        String otherBitcoinFormatType = StringDecoder.decode("\u007f{v");
        // coinType is worked out again from the current spinner label with the same rules as the
        // listener, so the saved type matches what is shown even if the listener has not fired.
        if (selected.contains(ethFormatType)) {
          coinType = ethFormatType;
        } else if (selected.contains(bitcoinFormatType)) {
          coinType = bitcoinFormatType;
        } else if (selected.contains(otherEthFormatType)) {
          coinType = otherEthFormatType;
        } else if (selected.contains(otherBitcoinFormatType)) {
          coinType = otherBitcoinFormatType;
        }

        // Each bitcoin-type value is checked with the coin type passed in, each eth-type value
        // with the eth check. A coinType outside these four skips address validation.
        if (bitcoinFormatType.equals(coinType) || otherBitcoinFormatType.equals(coinType)) {
          if (!CommonUtils.INSTANCE.isValidBitcoinAddress(newAddress, this.coinType)) {
            showToast(R.string.invalid_address);
            return;
          }
        } else if (ethFormatType.equals(coinType) || otherEthFormatType.equals(coinType)) {
          if (!CommonUtils.INSTANCE.isValidEthAddress(newAddress)) {
            showToast(R.string.invalid_address);
            return;
          }
        }
        // The body is an outer object with one key holding a data object that carries the coin
        // type, name and address.
        JSONObject parent = new JSONObject();
        JSONObject data = new JSONObject();
        try {
          data.put(StringDecoder.decode("~}t"), coinType);
          data.put(StringDecoder.decode("~su"), name);
          data.put(StringDecoder.decode("~sz"), newAddress);
          parent.put(StringDecoder.decode("~|r"), data);
        } catch (JSONException ignored) {
        }

        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode("~rq")),
                parent.toString());

        String server = StringDecoder.decode("~|q");
        Retrofit retrofit = RetrofitAPIClient.INSTANCE.buildRetrofitClient(server, true, this);
        Call<ResponseBody> call = null;
        // Create posts a new address; edit patches the record by the id from the extra. Both send
        // the app language.
        if (isAdd) {
          call = retrofit.create(RetrofitApiInterface.class).newAddress(body, TellaTroApplication.language);
        } else {
          call = retrofit.create(RetrofitApiInterface.class).patchAddress(id, body, TellaTroApplication.language);
        }

        // enqueue runs the request asynchronously, and the results reach mHandler as Messages.
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
              try {
                String body = response.body().string();
                AppLogger.log(TAG, body);
                JSONObject data = new JSONObject(body);
                // The data key is checked before the errors key, so a body with both is treated as
                // success. A body with neither produces no message and no feedback.
                boolean isData = data.has(StringDecoder.decode("~|r"));
                boolean isErrors = data.has(StringDecoder.decode("~|s"));
                if (isData) {
                  AddressBean addressBean = (AddressBean) new ParseData().parseData(data, StringDecoder.decode("t~t"));
                  AppLogger.log(TAG, addressBean.toString());
                  // Message.obtain reuses a pooled Message instead of allocating a new one.
                  Message message = Message.obtain();
                  message.obj = addressBean;
                  message.what = ADDRESSBEAN;
                  mHandler.sendMessage(message);
                } else if (isErrors) {
                  ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(data);
                  AppLogger.log(TAG, errorBean.toString());
                  Message message = Message.obtain();
                  message.obj = errorBean;
                  message.what = ERRORBEAN;
                  mHandler.sendMessage(message);
                }
              } catch (IOException | JSONException ignored) {
              }
            } else {
              // A non-2xx status shows a generic error toast and keeps the form open so it can be
              // retried.
              showToast(R.string.error);
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A transport failure, such as no network, shows the throwable's message as a toast.
            showToast(t.getMessage());
          }
        });

        break;
      }


      case R.id.scan:
        // Opens the scanner; its result arrives in onActivityResult under REQUEST_CODE_SCAN.
        handleScan();
        break;
    }
  }
}
