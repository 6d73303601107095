/*
 * Lists one item per ComplicationLayout value, each shown with that value's own layout resource. A
 * tap returns the value's ordinal under EXTRA_COMPLICATION_LAYOUT with RESULT_OK and finishes.
 * Adapter positions, the item count and view types all come from ComplicationLayout.values(), so
 * list order matches declaration order. Because the result is an ordinal, it has to be mapped back
 * with values(), and reordering the enum changes what an earlier result refers to.
 */
package vg.maarten.adwatchface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CurvedChildLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vg.maarten.adwatchface.R;
import vg.maarten.adwatchface.model.ComplicationLayout;

/**
 * Watch-side activity which allows for choosing the complication layout of the watchface.
 */
public class ChooseComplicationLayoutActivity extends WearableActivity {
    public static final String EXTRA_COMPLICATION_LAYOUT = "complicationLayout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview);

        WearableRecyclerView wearableRecyclerView = findViewById(R.id.recyclerView);
        wearableRecyclerView.setCenterEdgeItems(true);
        wearableRecyclerView.setLayoutManager(new CurvedChildLayoutManager(this));

        ComplicationConfigAdapter complicationConfigAdapter = new ComplicationConfigAdapter(new ComplicationConfigAdapter.Listener() {
            @Override
            public void onComplicationLayoutSelected(ComplicationLayout config, int position) {
                Intent resultData = new Intent();
                // Sends the ordinal rather than the enum itself; the first declared layout is 0.
                resultData.putExtra(EXTRA_COMPLICATION_LAYOUT, config.ordinal());
                setResult(RESULT_OK, resultData);
                finish();
            }
        });

        wearableRecyclerView.setAdapter(complicationConfigAdapter);
    }

    /**
     * Displays different complication layouts which can be chosen for the watchface
     */
    static class ComplicationConfigAdapter extends RecyclerView.Adapter<ComplicationConfigAdapter.ViewHolder> {
        private Listener mListener;

        ComplicationConfigAdapter(@NonNull Listener listener) {
            mListener = listener;
        }

        @Override
        public ComplicationConfigAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a layout resource id (see getItemViewType), so it is inflated directly
            // with no switch.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new ComplicationConfigAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and used as an index into values(), which
                    // ties each row to the enum constant declared at that index.
                    mListener.onComplicationLayoutSelected(ComplicationLayout.values()[viewHolder.getAdapterPosition()], viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per enum constant.
            return ComplicationLayout.values().length;
        }

        /**
         * The layout resource of each complication layout doubles as its view type,
         * so onCreateViewHolder can inflate it directly.
         */
        @Override
        public int getItemViewType(int position) {
            return ComplicationLayout.values()[position].viewRes;
        }

        /**
         * Callback interface to perform an action with the current complication layout.
         */
        interface Listener {
            void onComplicationLayoutSelected(ComplicationLayout config, int position);
        }

        /**
         * Holds no view references; each row only needs the click listener set in
         * onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
