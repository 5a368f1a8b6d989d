/*
 * Home screen that shows the signed-in user's credit balance and three clickable cards whose
 * values are read from the Firebase node grmac. onCreate starts krc to fetch the balance over
 * HTTP, wires the bottom navigation and the three card clicks, and attaches ten value listeners
 * that copy grmac fields into text views. A card click compares the balance with that card's cost:
 * if it is enough, the cost is deducted on screen, the new balance is posted through InsertData
 * and kp1, kp2 or kp3 opens; otherwise a toast shows and kredi opens with the current balance. The
 * kr view is the shared balance state read by the clicks and the navigation, and onDestroy hands
 * the stored listeners back to mdb.
 */
package com.ixvanor.trible;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class giris extends AppCompatActivity {
    private FirebaseAuth auth;
    /**
     * Views filled from Firebase and HTTP: kr holds the balance, kr1 to kr3 the costs charged by
     * the three cards, and the tr, or and ms groups show fields copied from grmac.
     */
    TextView kr,kr1,kr2,kr3,or,or1,or2,tr,tr1,tr2,ms,ms1,ms2;
    CardView cr,cr2,cr3;
    /**
     * Reference to grmac; every listener below is a query on it, and onDestroy removes listeners
     * through it.
     */
    DatabaseReference  mdb;
    /**
     * Keeps the listener returned by each addValueEventListener call so onDestroy can pass it back
     * to mdb.
     */
    List<ValueEventListener> listeners = new ArrayList<>();
    /**
     * Set in onCreate and again by krc in the background; InsertData sends it as the uid form
     * field.
     */
    private String userId;
    /**
     * Written by krc's background thread and read only inside krc.
     */
    HttpResponse httpResponse;
    /**
     * Overridden without calling super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * kra opens kredi with the current balance text under the extra key krk, and gmg opens
     * gmaclar; returning true marks the item as selected, while any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.kra:
                    Intent intent = new Intent(giris.this, kredi.class);
                    intent.putExtra("krk",kr.getText().toString());
                    startActivity(intent);
                    return true;
                case R.id.gmg:
                    startActivity(new Intent(giris.this, gmaclar.class));
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giris);
        auth = FirebaseAuth.getInstance();
        mdb = FirebaseDatabase.getInstance().getReference().child("grmac");

        BottomNavigationView bnv = (BottomNavigationView) findViewById(R.id.bnv);
        bnv.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        kr = findViewById(R.id.krd);
        kr1= findViewById(R.id.kr);
        kr2= findViewById(R.id.kr2);
        kr3= findViewById(R.id.kr3);
        tr=findViewById(R.id.tr);
        tr1=findViewById(R.id.tr2);
        tr2=findViewById(R.id.tr3);
        or=findViewById(R.id.or);
        or1=findViewById(R.id.or2);
        or2=findViewById(R.id.or3);
        cr=findViewById(R.id.cr);
        cr2=findViewById(R.id.cr1);
        cr3=findViewById(R.id.cr2);
        ms=findViewById(R.id.ms);
        ms1=findViewById(R.id.ms2);
        ms2=findViewById(R.id.ms3);

        // Started before userId is assigned below; krc reads the uid from FirebaseAuth itself, so
        // it does not rely on that assignment.
        new krc(giris.this).execute();

//userid alıyoruz
            FirebaseUser user = auth.getCurrentUser();
            // Requires a signed-in user, since getCurrentUser returns null when nobody is signed
            // in.
            userId = user.getUid();

            //işlemler
        cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts must parse as integers, or parseInt throws NumberFormatException; kr
                // is filled by krc and kr1 by the kr2 listener.
                int krd = Integer.parseInt(kr.getText().toString());
                int krk = Integer.parseInt(kr1.getText().toString());
                // Example: balance 10 and cost 3 gives 10 >= 3, so kr becomes 7, 7 is posted for
                // userId and kp1 opens; with balance 2 the else branch runs and kredi opens with
                // krk set to 2. An equal balance is allowed and leaves 0.
                if (krd >= krk) {
                    int krdn = krd - krk;
                    kr.setText(String.valueOf(krdn));
                    // Sends the already updated text, so the server receives the balance after
                    // deduction; the POST runs asynchronously and the next activity starts without
                    // waiting for its result.
                    InsertData(userId, kr.getText().toString());
                    startActivity(new Intent(giris.this, kp1.class));
                } else {
                    // Inflates the custom toast layout to show the insufficient-credit message,
                    // then opens kredi with the unchanged balance.
                    LayoutInflater inflater = getLayoutInflater();
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = layouttoast.findViewById(R.id.texttoast);
                    text.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    Intent intent = new Intent(giris.this, kredi.class);
                    intent.putExtra("krk",kr.getText().toString());
                    startActivity(intent);
                }
            }
        });
        // Same flow as cr, charging the cost shown in kr2 and opening kp2.
        cr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int krd = Integer.parseInt(kr.getText().toString());
                int krk = Integer.parseInt(kr2.getText().toString());
                if (krd >= krk) {
                    int krdn = krd - krk;
                    kr.setText(String.valueOf(krdn));
                    InsertData(userId, kr.getText().toString());
                    startActivity(new Intent(giris.this, kp2.class));
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = layouttoast.findViewById(R.id.texttoast);
                    text.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    Intent intent = new Intent(giris.this, kredi.class);
                    intent.putExtra("krk",kr.getText().toString());
                    startActivity(intent);
                }
            }
        });
        // Same flow as cr, charging the cost shown in kr3 and opening kp3.
        cr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int krd = Integer.parseInt(kr.getText().toString());
                int krk = Integer.parseInt(kr3.getText().toString());
                if (krd >= krk) {
                    int krdn = krd - krk;
                    kr.setText(String.valueOf(krdn));
                    InsertData(userId, kr.getText().toString());
                    startActivity(new Intent(giris.this, kp3.class));
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layouttoast = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = layouttoast.findViewById(R.id.texttoast);
                    text.setText("Krediniz Yetersiz");
                    Toast mytoast = new Toast(getBaseContext());
                    mytoast.setView(layouttoast);
                    mytoast.setDuration(Toast.LENGTH_SHORT);
                    mytoast.show();
                    Intent intent = new Intent(giris.this, kredi.class);
                    intent.putExtra("krk",kr.getText().toString());
                    startActivity(intent);
                }
            }
        });



        // Every listener below orders grmac's children by one field and copies that field into its
        // views whenever data changes; since each child overwrites the same view, the value left
        // on screen comes from the last child in that order.
        listeners.add(mdb.orderByChild("tr").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    // Expects every child to have a tr value, because getValue returns null for a
                    // missing child and toString is called on it; the same holds for the field
                    // read by each listener below.
                    String trb=ds.child("tr").getValue().toString();
                    // One tr value feeds all three tr views, while each of the other listeners
                    // maps one field to one view.
                    tr.setText(trb);
                    tr1.setText(trb);
                    tr2.setText(trb);
                }
            }

            // Left empty, so a cancelled read leaves the views with their last values; the same
            // holds for every listener here.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));

        // or is shown in or, or2 in or1 and or3 in or2, so the view suffixes run one behind the
        // field names.
        listeners.add(mdb.orderByChild("or").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("or").getValue().toString();
                    or.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("or2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("or2").getValue().toString();
                    or1.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("or3").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("or3").getValue().toString();
                    or2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        // Card costs: field kr2 goes to kr1, kr3 to kr2 and kr4 to kr3; these are the values the
        // click handlers subtract from the balance.
        listeners.add(mdb.orderByChild("kr2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("kr2").getValue().toString();
                    kr1.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("kr3").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("kr3").getValue().toString();
                    kr2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("kr4").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("kr4").getValue().toString();
                    kr3.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        // ms, ms1 and ms2 each go to the view of the same name.
        listeners.add(mdb.orderByChild("ms").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("ms").getValue().toString();
                    ms.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("ms1").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("ms1").getValue().toString();
                    ms1.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));

        listeners.add(mdb.orderByChild("ms2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()){
                    String krr=ds.child("ms2").getValue().toString();
                    ms2.setText(krr);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        }));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands every stored listener to mdb.removeEventListener when the activity is destroyed.
        for (ValueEventListener listener : listeners) {
            mdb.removeEventListener(listener);
        }
    }

    // Güncel krediyi DB'ye yazma
    public void InsertData(final String uid,final String krd){

        // Local AsyncTask that posts the new balance off the main thread, reading uid and krd from
        // the enclosing method's final parameters and returning a status string for onPostExecute.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                // Form body sent URL-encoded with the fields uid and kr.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                nameValuePairs.add(new BasicNameValuePair("kr", krd));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(srv);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Consumes the entity before shutting down the connection manager; the status
                    // line is still read afterwards from httpResponse.
                    EntityUtils.consume(httpResponse.getEntity());
                    httpClient.getConnectionManager().shutdown();
                    // A non-200 status, or a protocol or I/O exception, yields the failure
                    // message; only a 200 reaches the success string.
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        return "Kredi kaydedilemedi";
                    }

                } catch (ClientProtocolException cpe) {
                    return "Kredi kaydedilemedi";
                } catch (IOException ioe) {
                    return "Kredi kaydedilemedi";
                }


                return "Giriş Başarılı";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The success string acts as a marker: only failures produce a toast, so a
                // successful save is silent.
                if (!result.equals("Giriş Başarılı")) {
                    Toast.makeText(giris.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        // Passing data to the server using execute method of AsyncTask.
        sendPostReqAsyncTask.execute(uid,krd);

    }

    /**
     * Endpoint for InsertData; as an instance field it is set when the activity is constructed,
     * before any click can call InsertData.
     */
    String srv="http://backend.example/useru.php";

    //Kredi Yükleme
    String StringHolder = "" ;
    /**
     * Set by krc's doInBackground and read by its onPostExecute, which AsyncTask runs on the main
     * thread after doInBackground returns.
     */
    JSONObject jsonObject = null ;

    /**
     * Fetches the balance for the signed-in user over HTTP and writes the kr field of the first
     * JSON object in the response into the kr view.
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
        protected Void doInBackground(Void... params) {
            // Also assigns the activity's userId, independently of onCreate.
            FirebaseUser user = auth.getCurrentUser();
            userId = user.getUid();


            // The uid goes in the query string of a POST that has no body.
            String HttpURL="http://backend.example/krc.php?uid="+userId;


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HttpURL);

            try {
                // On a protocol or I/O error the exception is only printed and StringHolder keeps
                // its previous value.
                httpResponse = httpClient.execute(httpPost);
                StringHolder = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
            }
            catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try{
                // Expects a JSON array whose first element holds a kr field; an unparsable body or
                // an empty array raises JSONException, which is printed and leaves jsonObject
                // unchanged.
                JSONArray jsonArray = new JSONArray(StringHolder);
                jsonObject = jsonArray.getJSONObject(0);
            }
            catch (JSONException jex){
                jex.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            // Yanıt alınamadıysa kredi gösterilmez
            if (jsonObject == null) {
                return;
            }
            try {
                // getString converts a numeric kr to text, so a response of [{"kr":12}] sets the
                // view to 12; a missing kr key is only printed.
                kr.setText(jsonObject.getString("kr"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



}
