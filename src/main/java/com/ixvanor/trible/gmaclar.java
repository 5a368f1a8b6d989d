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

    private static final String URL_PRODUCTS = "http://backend.example/gmaclar.php";
    List<fbd> productList;
    ProgressDialog pbd;
    RequestQueue queue;
    private RecyclerView wtcr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmaclar);

        wtcr = (RecyclerView) findViewById(R.id.myrw);
        wtcr.setHasFixedSize(true);
        wtcr.setLayoutManager(new LinearLayoutManager(this));


        productList = new ArrayList<>();

        //this method will fetch and parse json
        //to display it in recyclerview
        loadProducts();
    }

    @Override
    public void onBackPressed() {
        Intent ft = new Intent(gmaclar.this, giris.class);
        startActivity(ft);
    }

    private void loadProducts() {
        pbd = new ProgressDialog(this);
        pbd.setMax(100);
        pbd.setMessage("Yükleniyor...");
        pbd.setTitle("Geçmiş Maçlar");
        pbd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONArray array = new JSONArray(response);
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


                            wtcr.setAdapter(adapter);
                            pbd.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            pbd.dismiss();
                            Toast.makeText(gmaclar.this, "Geçmiş maçlar yüklenemedi", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbd.dismiss();
                        Toast.makeText(gmaclar.this, "Geçmiş maçlar yüklenemedi", Toast.LENGTH_SHORT).show();
                    }
                });

        queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
}
