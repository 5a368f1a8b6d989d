package com.ixvanor.trible;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter showing one gcard row per fbd.
 */
public class gmacdb extends RecyclerView.Adapter<gmacdb.fbdViewHolder> {

    //this context we will use to inflate the layout
    private Context mCtx;

    //we are storing all the products in a list
    private List<fbd> productList;

    //getting the context and product list with constructor
    public gmacdb(Context mCtx, List<fbd> productList) {
        this.mCtx = mCtx;
        // Keeps the caller's list by reference; later changes to it show only after a notify call.
        this.productList = productList;

    }

    @Override
    public fbdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflated with no parent, so layout_ attributes on the gcard root are ignored and the row
        // gets default layout params.
        View view = inflater.inflate(R.layout.gcard, null);
        return new fbdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(fbdViewHolder holder, int position) {
        //getting the product of the specified position
        fbd product = productList.get(position);

        //binding the data with the viewholder views


        holder.st.setText(product.getSt());
        holder.kod.setText(product.getKod());
        // For a non-null string String.valueOf returns it unchanged. A null would show as the text
        // "null", unlike st and kod.
        holder.mac.setText(String.valueOf(product.getMac()));
        holder.oran.setText(String.valueOf(product.getOran()));
        holder.th.setText(String.valueOf(product.getTh()));



    }


    @Override
    public int getItemCount() {
        return productList.size();
    }


    /**
     * Finds the five views once per inflated row so binding does no lookups.
     */
    class fbdViewHolder extends RecyclerView.ViewHolder  {

        TextView st,kod,mac,oran,th;


        public fbdViewHolder(View itemView) {
            super(itemView);
            st = itemView.findViewById(R.id.st);
            kod = itemView.findViewById(R.id.kod);
            mac = itemView.findViewById(R.id.mac);
            oran = itemView.findViewById(R.id.oran);
            th = itemView.findViewById(R.id.th);
        }


    }
}
