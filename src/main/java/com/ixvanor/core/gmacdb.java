/*
 * Adapts a list of fbd rows to a RecyclerView, inflating the gcard layout for each row and copying
 * the item's five strings into that row's text views.
 */
package com.ixvanor.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class gmacdb extends RecyclerView.Adapter<gmacdb.fbdViewHolder>{

    //this context we will use to inflate the layout
    private Context mCtx;

    //we are storing all the products in a list
    private List<fbd> productList;

    //getting the context and product list with constructor
    public gmacdb(Context mCtx, List<fbd> productList) {
        // Keeps the caller's own list, so getItemCount always reads that list's current size.
        this.mCtx = mCtx;
        this.productList = productList;
    }

    @Override
    public fbdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflates with no parent, so the row is not attached here; the RecyclerView attaches it
        // later.
        View view = inflater.inflate(R.layout.gcard, null);
        return new fbdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(fbdViewHolder holder, int position) {
        fbd product = productList.get(position);
        // setText with a null string shows an empty view, while String.valueOf in the lines below
        // turns null into the text null.
        holder.status.setText(product.getSt());
        holder.code.setText(product.getKod());
        holder.mac.setText(String.valueOf(product.getMac()));
        holder.oran.setText(String.valueOf(product.getOran()));
        holder.prediction.setText(String.valueOf(product.getTh()));
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the five text views once per holder, so binding does not search the layout again.
     */
    class fbdViewHolder extends RecyclerView.ViewHolder {

        TextView status, code, mac;
        TextView oran, prediction;

        public fbdViewHolder(View itemView) {
            super(itemView);

            status = (TextView) itemView.findViewById(R.id.st);
            code = (TextView) itemView.findViewById(R.id.kod);
            mac = (TextView) itemView.findViewById(R.id.mac);
            oran = (TextView) itemView.findViewById(R.id.oran);
            prediction = (TextView) itemView.findViewById(R.id.th);
        }
    }
}
