/*
 * Rows are inflated from item_rv_switch_property, and each row holds one RadioButton. The count
 * and the binding come from the listener, which receives the holder and sets the button's state
 * itself. Taps on the radio button report the index and the button's view id; taps elsewhere on
 * the row report only the index. The listener must be set before the adapter is attached or
 * tapped, because every path here calls it directly.
 */
package seldefen.com.vhpdashboard.fragments.AdapterRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldefen.com.vhpdashboard.R;

/**
 * Works like the single-text adapters, but with separate callbacks for the radio button and the
 * rest of the row.
 */
public class SwitchPropertyRecyclerViewAdapter extends RecyclerView.Adapter<SwitchPropertyRecyclerViewAdapter.Holder>{

    private RecyclerView recyclerView;

    private OnRecyclerviewListener onRecyclerviewListener;

    public interface OnRecyclerviewListener {

        /**
         * resource is always the radio button's own view id, because only the button is wired to
         * this callback.
         */
        void onItemClickListener(RecyclerView recyclerView, int index, int resource);

        void onContentClickListener(RecyclerView recyclerView, int index);

        int onRecyclerViewItemCount(RecyclerView recyclerView);

        /**
         * The position comes before the holder here, unlike the single-text adapters' bind
         * callbacks.
         */
        void onBindRecyclerviewListener(RecyclerView recyclerView, int position, Holder holder);
    }

    public void setOnRecyclerviewListener(OnRecyclerviewListener onRecyclerviewListener){
        this.onRecyclerviewListener = onRecyclerviewListener;
    }

    public SwitchPropertyRecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_rv_switch_property, parent, false);
        return new Holder(recyclerView, view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // Called without a null check, so the listener must already be set when the RecyclerView
        // is given this adapter.
        return onRecyclerviewListener.onRecyclerViewItemCount(recyclerView);
    }

    public class Holder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;

        public RadioButton radioButton;

        public Holder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
            radioButton = itemView.findViewById(R.id.radiobutton_item_switch_property);
            // By the time this runs, the click has already checked the button. Nothing here
            // unchecks the other rows, so the listener must rebind or update them to keep a single
            // selection.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerviewListener.onItemClickListener(recyclerView, getAdapterPosition(), view.getId());
                }
            });
            // The radio button takes its own clicks, so this fires only for taps on the rest of
            // the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerviewListener.onContentClickListener(recyclerView, getAdapterPosition());
                }
            });
        }

        void onBind(int position){
            onRecyclerviewListener.onBindRecyclerviewListener(recyclerView, position, this);
        }
    }
}
