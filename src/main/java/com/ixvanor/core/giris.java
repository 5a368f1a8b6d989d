/*
 * Runs the main screen: it shows the user's credit, three paid cards whose tips, odds, costs and
 * messages come live from the grmac database node, and a bottom bar that opens other screens. At
 * start krc loads the credit from a web endpoint into the credit view, while ten value listeners
 * keep the card texts current until onDestroy detaches them. Clicking a card deducts its cost from
 * the displayed credit, posts the new total through InsertData and opens that card's screen, or
 * sends the user to the credit screen when the balance is too low.
 */
package com.ixvanor.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class giris extends AppCompatActivity {

    /**
     * Root grmac node; every listener query below is built on it, and onDestroy removes the
     * listeners from it.
     */
    DatabaseReference database;
    /**
     * Collects each listener returned by addValueEventListener so onDestroy can remove every one.
     */
    List<ValueEventListener> listeners = new ArrayList<>();
    /**
     * Written by krc's background step with the last credit response.
     */
    HttpResponse httpResponse;
    private FirebaseAuth auth;

    /**
     * Uid of the signed-in user, set in onCreate and again by krc, and sent with each credit
     * update.
     */
    private String userId;

    /**
     * Maps bottom-bar items to screens; returning true marks the item selected, while any other id
     * returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.gmg:
                    startActivity(new Intent(giris.this, gmaclar.class));
                    return true;
                case R.id.kra:
                    // Passes the credit as currently displayed, as text rather than a number,
                    // under the extra key krk.
                    Intent in = new Intent(giris.this, kredi.class);
                    in.putExtra("krk", credit.getText().toString());
                    startActivity(in);
                    return true;
            }
            return false;
        }

    };
    /**
     * credit mirrors the balance, and cost1 to cost3 hold each card's price; both must hold
     * integer text before a card is clicked.
     */
    TextView credit, tip, tip1, tip2, odds, odds2, odds3, cost1, cost2, cost3, message, message1, message2;
    CardView card1, card2, card3;

    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.giris);
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference().child("grmac");
        BottomNavigationView bnv = (BottomNavigationView) findViewById(R.id.bnv);
        bnv.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        credit = (TextView) findViewById(R.id.krd);
        cost1 = (TextView) findViewById(R.id.kr);
        cost2 = (TextView) findViewById(R.id.kr2);
        cost3 = (TextView) findViewById(R.id.kr3);
        tip = (TextView) findViewById(R.id.tr);
        tip1 = (TextView) findViewById(R.id.tr2);
        tip2 = (TextView) findViewById(R.id.tr3);
        odds = (TextView) findViewById(R.id.or);
        odds2 = (TextView) findViewById(R.id.or2);
        odds3 = (TextView) findViewById(R.id.or3);
        card1 = (CardView) findViewById(R.id.cr);
        card2 = (CardView) findViewById(R.id.cr1);
        card3 = (CardView) findViewById(R.id.cr2);
        message = (TextView) findViewById(R.id.ms);
        message1 = (TextView) findViewById(R.id.ms2);
        message2 = (TextView) findViewById(R.id.ms3);

        // Loads the credit in the background; until its onPostExecute runs, credit keeps whatever
        // text the layout gave it.
        new krc(this).execute();

        // getCurrentUser returns null when no one is signed in, so this screen needs an
        // authenticated user before it starts.
        FirebaseUser user = auth.getCurrentUser();
        userId = user.getUid();

        // Each card follows the same rule with its own cost view and target screen: kp1, kp2 or
        // kp3.
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts must be decimal integers or parseInt throws NumberFormatException;
                // the credit text is whatever krc or an earlier click left there.
                int krd = Integer.parseInt(credit.getText().toString());
                int krk = Integer.parseInt(cost1.getText().toString());
                // Example: credit 10 and cost 3 leave 7, which is shown, posted for this uid, and
                // then kp1 opens; credit equal to the cost is allowed and leaves 0.
                if (krd >= krk) {
                    int krdn = krd - krk;
                    credit.setText(String.valueOf(krdn));
                    // Reads back the just-updated text so the server gets the same value the
                    // screen shows; the post runs in the background and does not hold up the
                    // screen change.
                    InsertData(userId, credit.getText().toString());
                    startActivity(new Intent(giris.this, kp1.class));
                } else if (krd < krk) {
                    LayoutInflater inflater = getLayoutInflater();
                    // Builds the warning from the custom toast layout rather than a plain text
                    // toast.
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView texttoast = (TextView) layouttoast.findViewById(R.id.texttoast);
                    texttoast.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    // After the warning, opens the credit screen with the unchanged balance.
                    Intent in = new Intent(giris.this, kredi.class);
                    in.putExtra("krk", credit.getText().toString());
                    startActivity(in);
                }
            }
        });
        // Same flow as the first card, priced by cost2 and opening kp2.
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int krd = Integer.parseInt(credit.getText().toString());
                int krk = Integer.parseInt(cost2.getText().toString());
                if (krd >= krk) {
                    int krdn = krd - krk;
                    credit.setText(String.valueOf(krdn));
                    InsertData(userId, credit.getText().toString());
                    startActivity(new Intent(giris.this, kp2.class));
                } else if (krd < krk) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView texttoast = (TextView) layouttoast.findViewById(R.id.texttoast);
                    texttoast.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    Intent in = new Intent(giris.this, kredi.class);
                    in.putExtra("krk", credit.getText().toString());
                    startActivity(in);
                }
            }
        });
        // Same flow again, priced by cost3 and opening kp3.
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int krd = Integer.parseInt(credit.getText().toString());
                int krk = Integer.parseInt(cost3.getText().toString());
                if (krd >= krk) {
                    int krdn = krd - krk;
                    credit.setText(String.valueOf(krdn));
                    InsertData(userId, credit.getText().toString());
                    startActivity(new Intent(giris.this, kp3.class));
                } else if (krd < krk) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView texttoast = (TextView) layouttoast.findViewById(R.id.texttoast);
                    texttoast.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    Intent in = new Intent(giris.this, kredi.class);
                    in.putExtra("krk", credit.getText().toString());
                    startActivity(in);
                }
            }
        });

        // Each listener fires with the whole grmac node when attached and again on every change,
        // its children sorted ascending by the named key.
        listeners.add(database.orderByChild("tr").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The loop overwrites the views for each child, so the text left showing comes
                // from the last child in tr order; with children whose tr values are a and b, all
                // three tip views end up showing b. Every child needs a tr entry, since getValue
                // on a missing one returns null.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String trb = postSnapshot.child("tr").getValue().toString();
                    // All three cards show the same tip value.
                    tip.setText(trb);
                    tip1.setText(trb);
                    tip2.setText(trb);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        // Same last-child rule: the first odds view keeps the or value of the last child in or
        // order.
        listeners.add(database.orderByChild("or").addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("or").getValue().toString();
                    odds.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));

        // The second odds view follows the same rule for or2.
        listeners.add(database.orderByChild("or2").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("or2").getValue().toString();
                    odds2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        // The third odds view follows the same rule for or3.
        listeners.add(database.orderByChild("or3").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("or3").getValue().toString();
                    odds3.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        // Cost keys are shifted by one: kr2 feeds cost1, kr3 feeds cost2 and kr4 feeds cost3.
        listeners.add(database.orderByChild("kr2").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("kr2").getValue().toString();
                    cost1.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        listeners.add(database.orderByChild("kr3").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("kr3").getValue().toString();
                    cost2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        listeners.add(database.orderByChild("kr4").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("kr4").getValue().toString();
                    cost3.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        // Messages follow the same last-child rule: ms, ms1 and ms2 fill message, message1 and
        // message2.
        listeners.add(database.orderByChild("ms").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("ms").getValue().toString();
                    message.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        listeners.add(database.orderByChild("ms1").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("ms1").getValue().toString();
                    message1.setText(krr);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));


        listeners.add(database.orderByChild("ms2").addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String krr = postSnapshot.child("ms2").getValue().toString();
                    message2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));

    }

    /**
     * Detaches every stored listener so later database changes stop updating the views of this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ValueEventListener listener : listeners) {
            database.removeEventListener(listener);
        }
    }

    /**
     * Raw body of krc's response; it stays empty when the request fails, which makes the JSON
     * parse fail as well.
     */
    String StringHolder = "";
    /**
     * First element of that response; it stays null unless parsing succeeds, which onPostExecute
     * checks.
     */
    JSONObject jsonObject = null;
    /**
     * Endpoint that receives each credit update posted by InsertData.
     */
    String serverUrl = "http://app.example/useru.php";

    /**
     * Sends the uid and the new credit as form fields uid and kr on a background thread and
     * reports back on the UI thread; the task reads uid and krd from this call rather than from
     * its params.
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

                    HttpPost httpPost = new HttpPost(serverUrl);

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);

                    // The body is consumed before the connection manager shuts down so the
                    // connection is released; the status line stays readable afterwards.
                    EntityUtils.consume(response.getEntity());
                    httpClient.getConnectionManager().shutdown();
                    // Any status other than 200, and any protocol or I/O failure, gives the same
                    // failure text.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        return "Kredi kaydedilemedi";
                    }

                } catch (ClientProtocolException e) {
                    return "Kredi kaydedilemedi";
                } catch (IOException e) {
                    return "Kredi kaydedilemedi";
                }
                // This text is the success marker that onPostExecute compares against.
                return "Giriş Başarılı";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Only failures are shown; a successful save stays silent.
                if (!result.equals("Giriş Başarılı")) {
                    Toast.makeText(giris.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(uid, krd);
    }

    /**
     * Fetches the user's credit from the krc endpoint and writes the kr field of the first element
     * of the returned JSON array into the credit view.
     */
    public class krc extends AsyncTask<Void, Void, Void> {
        public Context context;

        public krc(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            FirebaseUser user = auth.getCurrentUser();
            userId = user.getUid();
            String HttpURL = "http://app.example/krc.php?uid=" + userId;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpURL);
            try {
                httpResponse = httpClient.execute(httpPost);
                // Decodes the body as UTF-8; if an exception is thrown, StringHolder keeps its
                // previous value, which starts empty.
                StringHolder = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Expects a JSON array; an empty body, a non-array body or an empty array throws
                // and leaves jsonObject unchanged. Example: [{"kr":"25"}] yields an object whose
                // kr is 25.
                JSONArray jsonArray = new JSONArray(StringHolder);
                jsonObject = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // the request or parsing may have failed
            if (jsonObject == null) {
                return;
            }
            try {
                // Runs on the UI thread, so setting the view here is allowed; getString throws
                // JSONException if kr is absent and returns a numeric kr as its text.
                credit.setText(jsonObject.getString("kr"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
