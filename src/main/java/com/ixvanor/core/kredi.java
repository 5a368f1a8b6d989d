/*
 * Sells credit packs through Google Play Billing and records the new total on a remote server.
 * onCreate shows the balance passed in the "krk" extra, connects a BillingClient and ties six
 * buttons to product ids, which stay enabled only while billing is ready. Each purchase that
 * returns OK is consumed. After the consume succeeds, the amount for its product id is added to
 * the number shown in krk, and that total is posted with the user's uid to srv before giris opens.
 * The krk text is where the balance is kept between these steps.
 */
package com.ixvanor.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class kredi extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * kr buys one credit and krN buys N credits; the click handlers map each button to the product
     * id "N_kredi".
     */
    Button kr, kr5, kr10, kr30, kr60, kr100;
    TextView krk;
    private FirebaseAuth auth;
    private String usid;

    /**
     * Form POST target that InsertData sends the uid and the new credit total to.
     */
    String srv = "http://server.example/useru.php";

    /**
     * Built with this activity as its PurchasesUpdatedListener, so purchase results arrive in
     * onPurchasesUpdated.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kredi);

        kr = (Button) findViewById(R.id.kr);
        kr5 = (Button) findViewById(R.id.kr5);
        kr10 = (Button) findViewById(R.id.kr10);
        kr30 = (Button) findViewById(R.id.kr30);
        kr60 = (Button) findViewById(R.id.kr60);
        kr100 = (Button) findViewById(R.id.kr100);
        krk = (TextView) findViewById(R.id.krk);
        auth = FirebaseAuth.getInstance();


        // The balance arrives as a string under "krk". The purchase handlers later parse this text
        // with Integer.parseInt, so it must be a decimal integer; without extras the layout's own
        // text stays.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String krt = extras.getString("krk");
            krk.setText(krt);

        }

        // The button states are set only in these callbacks, so until setup finishes the buttons
        // keep their layout state.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // OK enables all six purchase buttons; any other code shows a toast and disables
                // them.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    enableOrDisableButtons(true);
                } else {
                    Toast.makeText(kredi.this, "Ödeme sistemi için google play hesabını kontrol ediniz", Toast.LENGTH_SHORT).show();
                    enableOrDisableButtons(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection disables purchases; nothing in this class calls
                // startConnection again.
                enableOrDisableButtons(false);
                Toast.makeText(kredi.this, "Ödeme sistemi şuanda geçerli değil", Toast.LENGTH_SHORT).show();
            }
        });

        kr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("1_kredi");
            }
        });
        kr5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("5_kredi");
            }
        });
        kr10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("10_kredi");
            }
        });
        kr30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("30_kredi");
            }
        });
        kr60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("60_kredi");
            }
        });
        kr100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct("100_kredi");
            }
        });
    }

    /**
     * Switches all six purchase buttons together, so partial availability never occurs.
     */
    private void enableOrDisableButtons(boolean isEnabled) {
        kr.setEnabled(isEnabled);
        kr5.setEnabled(isEnabled);
        kr10.setEnabled(isEnabled);
        kr30.setEnabled(isEnabled);
        kr60.setEnabled(isEnabled);
        kr100.setEnabled(isEnabled);
    }

    /**
     * Opens the Play purchase screen for a one-time in-app product; the outcome arrives later in
     * onPurchasesUpdated, not here.
     */
    private void buyProduct(String skuId) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuId).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.launchBillingFlow(this, flowParams);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Only OK with a non-null list goes on to consume; user cancellation and every other code
        // both reach billingCanceled.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {

            for (final Purchase purchase : purchases) {
                // Consuming lets the same product be bought again, and credits are added only
                // after the consume reports OK.
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            final FirebaseUser user = auth.getCurrentUser();
                            // Read on each successful consume and sent as the uid field of the
                            // POST.
                            usid = user.getUid();

                            // The six blocks differ only in the amount added, and a purchase
                            // matches at most one id. Example: krk shows "12" and "5_kredi" is
                            // consumed, so g=12 and ka=17, krk shows "17", "17" is posted, and
                            // giris starts.
                            if (purchase.getSku().equals("1_kredi")) {

                                // The billing connection is closed before crediting, so this
                                // screen has no live connection for later purchases.
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 1;
                                krk.setText(String.valueOf(ka));
                                // The server receives the full new total read back from krk, not
                                // the increment.
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }


                            if (purchase.getSku().equals("5_kredi")) {
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 5;
                                krk.setText(String.valueOf(ka));
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }

                            if (purchase.getSku().equals("10_kredi")) {
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 10;
                                krk.setText(String.valueOf(ka));
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }
                            if (purchase.getSku().equals("30_kredi")) {
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 30;
                                krk.setText(String.valueOf(ka));
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }
                            if (purchase.getSku().equals("60_kredi")) {
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 60;
                                krk.setText(String.valueOf(ka));
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }
                            if (purchase.getSku().equals("100_kredi")) {
                                mBillingClient.endConnection();
                                int g = Integer.parseInt(krk.getText().toString());
                                int ka = g + 100;
                                krk.setText(String.valueOf(ka));
                                InsertData(usid, krk.getText().toString());
                                Intent intent = new Intent(kredi.this, giris.class);
                                startActivity(intent);
                            }

                        }
                    }
                });

            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            billingCanceled();

        } else {
            billingCanceled();

        }

    }

    /**
     * Has no body, so a cancelled or failed purchase leaves the balance and the buttons unchanged.
     */
    private void billingCanceled() {

    }

    /**
     * Sends the credit total in the background and reports only failures, as a toast. The local
     * task uses the captured uid and krd directly; the values passed to execute are not read.
     */
    public void InsertData(String uid, String krd) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                nameValuePairs.add(new BasicNameValuePair("kr", krd));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(srv);

                    // Form-encoded body with the fields uid and kr.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // The body is read and discarded before the connection manager shuts down; the
                    // status line stays available from the response object.
                    EntityUtils.consume(httpResponse.getEntity());
                    httpClient.getConnectionManager().shutdown();
                    // A non-200 status, a protocol error and an I/O error all return the same
                    // failure message; only a clean 200 reaches the success string.
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        return "Kredi kaydedilemedi";
                    }

                } catch (ClientProtocolException e) {
                    return "Kredi kaydedilemedi";
                } catch (IOException e) {
                    return "Kredi kaydedilemedi";
                }
                return "Giriş Başarılı";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The check compares against the exact success string returned above, so the two
                // must stay identical; successful saves show nothing.
                if (!result.equals("Giriş Başarılı")) {
                    Toast.makeText(kredi.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(uid, krd);

    }
}
