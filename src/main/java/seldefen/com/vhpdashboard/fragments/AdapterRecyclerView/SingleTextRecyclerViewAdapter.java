/*
 * A RecyclerView adapter that holds no data of its own: the item count, the binding of each row
 * and the handling of clicks all go to a listener that is set after construction. Each row
 * inflates item_rv_room_production, and its CheckedTextView is filled in by the listener's bind
 * callback. A click on the text view or on the row reports the row's adapter position to the
 * listener. The listener must be set before the list is attached or tapped, because the count,
 * bind and text-view click paths call it without checking it.
 */
package seldefen.com.vhpdashboard.fragments.AdapterRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldefen.com.vhpdashboard.R;

public class SingleTextRecyclerViewAdapter extends RecyclerView.Adapter<SingleTextRecyclerViewAdapter.Holder>{

    /**
     * Passed back in every listener callback, so one listener can serve several lists and tell
     * them apart.
     */
    private RecyclerView recyclerView;

    private OnRecyclerViewListener recyclerViewListener;

    public interface OnRecyclerViewListener {

        int OnRecyclerViewItemCount(RecyclerView recyclerView);

        void OnRecyclerViewItemBind(RecyclerView recyclerView, Holder holder, int position);

        void OnRecyclerViewItemClicked(RecyclerView recyclerView, int index);

    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        recyclerViewListener = listener;
    }

    public SingleTextRecyclerViewAdapter(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_room_production, parent, false);
        return new Holder(recyclerView, view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the RecyclerView asks the listener for the count as soon
        // as this adapter is attached.
        return recyclerViewListener.OnRecyclerViewItemCount(recyclerView);
    }

    /**
     * This is an inner class rather than a static one, so its handlers read the adapter's current
     * listener, including a listener set after the holder was built.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerView recyclerView;

        public CheckedTextView textView;

        Holder(final RecyclerView recyclerView, View itemView){
            super(itemView);
            this.recyclerView = recyclerView;
            textView = itemView.findViewById(R.id.checked_textview_rv_legend);
            // The text view takes clicks on itself, so the row's own handler would not see them;
            // this handler reports them instead, with the same position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recyclerViewListener.OnRecyclerViewItemClicked(recyclerView, getAdapterPosition());
                }
            });
            itemView.setOnClickListener(this);
        }

        void bindData(int position){
            recyclerViewListener.OnRecyclerViewItemBind(recyclerView, this, position);
        }

        @Override
        public void onClick(View v) {
            if (recyclerViewListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update
                // is still pending, so the listener may receive -1.
                recyclerViewListener.OnRecyclerViewItemClicked(recyclerView, getAdapterPosition());
            }
        }
    }
}
