/*
 * Shows the accent colours from the accent_colors string array in a curved list on the watch and
 * returns the one the user taps. The adapter binds each entry to a swatch tinted with that colour
 * and a label showing its text. A tap reaches the activity's listener, which puts the colour
 * string under EXTRA_COLOR, sets RESULT_OK and finishes. Leaving without a tap returns no result
 * data.
 */
package vg.maarten.adwatchface.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CurvedChildLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vg.maarten.adwatchface.R;

/**
 * Watch-side activity which allows for choosing the accent color of the watchface.
 */
public class ChooseColorActivity extends WearableActivity {
    /**
     * Key of the result extra; its value is the colour string exactly as it appears in the array.
     */
    public static final String EXTRA_COLOR = "color";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview);

        WearableRecyclerView wearableRecyclerView = findViewById(R.id.recyclerView);
        // Lets the first and last items scroll to the middle of the screen.
        wearableRecyclerView.setCenterEdgeItems(true);
        wearableRecyclerView.setLayoutManager(new CurvedChildLayoutManager(this));

        ColorAdapter colorAdapter = new ColorAdapter(getResources().getStringArray(R.array.accent_colors), new ColorAdapter.Listener() {
            @Override
            public void onColorSelected(String color, int position) {
                Intent resultData = new Intent();
                resultData.putExtra(EXTRA_COLOR, color);
                // The position argument is ignored; only the colour string is returned.
                setResult(RESULT_OK, resultData);
                finish();
            }
        });

        wearableRecyclerView.setAdapter(colorAdapter);
    }

    /**
     * Displays a list of {@link String colors} which can be chosen for the watchface.
     */
    static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        private String[] mColors;
        private ColorAdapter.Listener mListener;

        public ColorAdapter(@NonNull String[] colors, @NonNull Listener listener) {
            mColors = colors;
            mListener = listener;
        }

        @Override
        public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ColorAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final String color = mColors[position];
            holder.txtAccentColor.setText(color);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every array entry must be a colour it accepts, such as #RRGGBB.
            holder.imgAccentColor.setColorFilter(Color.parseColor(color));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row is bound,
                    // because the holder can later be rebound to a different item.
                    mListener.onColorSelected(color, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per array entry; an empty array shows an empty list.
            return mColors.length;
        }

        interface Listener {
            void onColorSelected(String color, int position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imgAccentColor;
            final TextView txtAccentColor;

            ViewHolder(View itemView) {
                super(itemView);
                imgAccentColor = itemView.findViewById(R.id.img_accent_color);
                txtAccentColor = itemView.findViewById(R.id.txt_accent_color);
            }
        }
    }
}
