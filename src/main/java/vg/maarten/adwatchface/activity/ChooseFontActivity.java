/*
 * Lets the user pick a watchface font by showing the current time in each Font value. The adapter
 * builds one Typeface per Font up front, in values() order. Asset fonts are loaded from the app's
 * assets and the others by family name. Each row shows the time as HH:mm in its typeface. A tap
 * returns the row's position, which equals the Font's ordinal, under EXTRA_FONT with RESULT_OK and
 * finishes.
 */
package vg.maarten.adwatchface.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CurvedChildLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vg.maarten.adwatchface.R;
import vg.maarten.adwatchface.model.Font;

/**
 * Watch-side activity which allows for choosing the font used by the digital watchface.
 */
public class ChooseFontActivity extends WearableActivity {
    /**
     * Key of the result extra, an int index into Font.values().
     */
    public static final String EXTRA_FONT = "font";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview);

        WearableRecyclerView wearableRecyclerView = findViewById(R.id.recyclerView);
        wearableRecyclerView.setCenterEdgeItems(true);
        wearableRecyclerView.setLayoutManager(new CurvedChildLayoutManager(this));

        FontAdapter fontAdapter = new FontAdapter(getAssets(), new FontAdapter.Listener() {
            @Override
            public void onTypefaceSelected(int position) {
                Intent resultData = new Intent();
                // Only the position is returned; the receiver looks it up in Font.values().
                resultData.putExtra(EXTRA_FONT, position);
                setResult(RESULT_OK, resultData);
                finish();
            }
        });

        wearableRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * Displays a list of {@link Typeface fonts} which can be chosen for the watchface.
     */
    static class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        /**
         * The preview always uses the 24-hour HH:mm pattern, no matter what time format the
         * watchface is set to.
         */
        private final DateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        /**
         * Indexed like Font.values(), so a list position maps directly to a Font.
         */
        private Typeface[] mTypefaces = new Typeface[Font.values().length];
        private Listener mListener;

        FontAdapter(AssetManager assetManager, @NonNull Listener listener) {
            // All typefaces are created once, when the adapter is built, rather than on each bind.
            for (int i = 0; i < mTypefaces.length; i++) {
                final Font font = Font.values()[i];
                final Typeface typeface;
                if (font.isFromAsset) {
                    // For bundled fonts assetName is a path inside the app's assets; for other
                    // fonts the same field is passed to Typeface.create as a family name.
                    typeface = Typeface.createFromAsset(assetManager, font.assetName);
                } else {
                    typeface = Typeface.create(font.assetName, Typeface.NORMAL);
                }
                mTypefaces[i] = typeface;
            }
            mListener = listener;
        }

        @Override
        public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
            return new FontAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Typeface typeface = mTypefaces[position];
            holder.txtTypefaceItem.setTypeface(typeface);
            // The preview time is taken when the row is bound, so it changes only when the row is
            // bound again.
            holder.txtTypefaceItem.setText(mDateFormat.format(new Date()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onTypefaceSelected(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTypefaces.length;
        }

        interface Listener {
            void onTypefaceSelected(int position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtTypefaceItem;

            ViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view must itself be a TextView; otherwise this cast
                // throws ClassCastException.
                txtTypefaceItem = (TextView) itemView;
            }
        }
    }
}
