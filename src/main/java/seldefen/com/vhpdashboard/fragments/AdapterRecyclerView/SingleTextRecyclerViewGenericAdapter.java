/*
 * A RecyclerView adapter that delegates the row count, binding and clicks to a listener, like the
 * single-text adapter, but inflates item_rv_single_text. Each row has a title, a subtitle and a
 * delete icon, and the listener fills them in its bind callback. Clicks on the delete icon and on
 * the row itself reach the same handler, which passes the clicked view's id so the listener can
 * tell a delete from a plain selection. The listener must be set before the adapter is attached,
 * because getItemCount calls it without a null check.
 */
package seldefen.com.vhpdashboard.fragments.AdapterRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldefen.com.vhpdashboard.R;

public class SingleTextRecyclerViewGenericAdapter extends RecyclerView.Adapter<SingleTextRecyclerViewGenericAdapter.Holder>{

    private RecyclerView recyclerView;

    private OnRecyclerViewListener recyclerViewListener;

    public interface OnRecyclerViewListener {

        int OnRecyclerViewItemCount(RecyclerView recyclerView);

        void OnRecyclerViewItemBind(RecyclerView recyclerView, Holder holder, int position);

        /**
         * resourceId is the id of the view that was clicked: R.id.imageview_delete for the delete
         * icon, otherwise the id of the row's root view.
         */
        void OnRecyclerViewItemClicked(RecyclerView recyclerView, int index, int resourceId);

    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        recyclerViewListener = listener;
    }

    public SingleTextRecyclerViewGenericAdapter(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_single_text, parent, false);
        return new Holder(recyclerView, view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // This throws if no listener has been set by the time the RecyclerView first asks for the
        // count.
        return recyclerViewListener.OnRecyclerViewItemCount(recyclerView);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerView recyclerView;

        public TextView textView;

        public TextView subtitle;

        /**
         * Exposed so the listener can hide or show the icon per row during binding.
         */
        public ImageView imageViewDelete;

        Holder(final RecyclerView recyclerView, View itemView){
            super(itemView);
            this.recyclerView = recyclerView;
            imageViewDelete = itemView.findViewById(R.id.imageview_delete);
            textView = itemView.findViewById(R.id.textview_title);
            subtitle = itemView.findViewById(R.id.textview_subtitle);
            // Both views share onClick below, and v.getId() tells them apart, so adding another
            // clickable child only needs another setOnClickListener(this).
            imageViewDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bindData(int position){
            recyclerViewListener.OnRecyclerViewItemBind(recyclerView, this, position);
        }

        @Override
        public void onClick(View v) {
            if (recyclerViewListener != null){
                // The position can be RecyclerView.NO_POSITION (-1) while an adapter update is
                // pending.
                recyclerViewListener.OnRecyclerViewItemClicked(recyclerView, getAdapterPosition(), v.getId());
            }
        }
    }
}
