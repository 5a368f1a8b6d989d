/*
 * Lists the children of the Firebase node kp1 in a RecyclerView, mapping each child to kpbd and
 * showing it in the gcard layout. The FirebaseRecyclerAdapter is built in onStart and cleaned up
 * in onStop, so the list follows the database only while the activity is started. kpbdViewHolder
 * writes five model fields into the card's text views.
 */
package com.ixvanor.trible;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class kp1 extends AppCompatActivity {
    DatabaseReference  mdb;
    FirebaseRecyclerAdapter<kpbd, kpbdViewHolder> firebaseRecyclerAdapter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kp1);
        mdb = FirebaseDatabase.getInstance().getReference().child("kp1");
        recyclerView = (RecyclerView) findViewById(R.id.kp1r);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }



    @Override
    protected void onStart() {
        super.onStart();



        // Passing the model and holder classes lets the adapter map each child to kpbd and create
        // the holders itself; a new adapter is built on every onStart.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<kpbd, kpbdViewHolder>(
                kpbd.class,
                R.layout.gcard,
                kpbdViewHolder.class,
                mdb

        ) {
            @Override
            protected void populateViewHolder(kpbdViewHolder viewHolder, kpbd model, int position) {
                // getTahmin feeds the th view; each other getter feeds the view of the same name.
                viewHolder.setSt(model.getSt());
                viewHolder.setKod(model.getKod());
                viewHolder.setTahmin(model.getTahmin());
                viewHolder.setMac(model.getMac());
                viewHolder.setOran(model.getOran());
            }
        };

        recyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        firebaseRecyclerAdapter.cleanup();
    }

    /**
     * Public and static with a single View constructor, the form the adapter needs to create it
     * from the class passed in onStart.
     */
    public static class kpbdViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public kpbdViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

        }

        /**
         * Each setter looks its view up in mView on every call instead of caching it.
         */
        public void setKod(String kod) {
            TextView kd = (TextView) mView.findViewById(R.id.kod);
            kd.setText(kod);
        }
        public void setMac(String mac) {
            TextView mc = (TextView) mView.findViewById(R.id.mac);
            mc.setText(mac);
        }
        public void setOran(String oran) {
            TextView or = (TextView) mView.findViewById(R.id.oran);
            or.setText(oran);
        }
        public void setSt(String st) {
            TextView stt = (TextView) mView.findViewById(R.id.st);
            stt.setText(st);
        }
        public void setTahmin(String tahmin) {
            TextView th = (TextView) mView.findViewById(R.id.th);
            th.setText(tahmin);
        }

    }
}
