/*
 * Shows a list fetched with one Volley GET: the JSON array in the response is turned into fbd
 * objects, which the gmacdb adapter binds into the RecyclerView. A progress dialog covers the load
 * and is dismissed on success, on a parse failure and on a network failure, and the two failure
 * cases also show a toast. Back returns to giris by starting it, and onDestroy stops the request
 * queue created while loading.
 */
package com.ixvanor.trible;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gmaclar extends AppCompatActivity {

    /**
     * Must return a JSON array of objects, each with kod, mac, oran, st and th keys readable as
     * strings.
     */
    private static final String URL_PRODUCTS = "http://backend.example/gmaclar.php";
    List<fbd> productList;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmaclar);

        recyclerView = (RecyclerView) findViewById(R.id.myrw);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Filled by the response handler in loadProducts and given to the adapter only after the
        // whole array has parsed.
        productList = new ArrayList<>();

        //this method will fetch and parse json
        //to display it in recyclerview
        loadProducts();
    }

    @Override
    public void onBackPressed() {
        // Starts giris instead of calling super, so back does not finish this activity.
        Intent intent = new Intent(gmaclar.this, giris.class);
        startActivity(intent);
    }

    private void loadProducts() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setTitle("Geçmiş Maçlar");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONArray array = new JSONArray(response);
                            // If an element lacks a key, getString throws partway through; the
                            // earlier items stay in productList, no adapter is set and the error
                            // toast shows.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject product = array.getJSONObject(i);


                                productList.add(new fbd(
                                        product.getString("kod"),
                                        product.getString("mac"),
                                        product.getString("oran"),
                                        product.getString("st"),
                                        product.getString("th")

                                ));
                            }

                            gmacdb adapter = new gmacdb(gmaclar.this, productList);


                            recyclerView.setAdapter(adapter);
                            progressDialog.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(gmaclar.this, "Geçmiş maçlar yüklenemedi", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(gmaclar.this, "Geçmiş maçlar yüklenemedi", Toast.LENGTH_SHORT).show();
                    }
                });

        // A new queue is created for each load; onDestroy stops it, which relies on loadProducts
        // having run in onCreate.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
