/*
 * Click handler for a preset row; it asks the adapter's controller to select the preset at the
 * position captured when the row was bound.
 */
package app.equalizer;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final ItemAdapter adapter;
    public final int position;
    @Override
    public void onClick(View it) {
        // Every action code, including unknown ones, performs the same selection.
        switch (action) {
            default:
                adapter.controller.selectPreset(position);

                break;
            case 0:
                adapter.controller.selectPreset(position);
                break;
            case 1:
                adapter.controller.selectPreset(position);
                break;
        }
    }

    public ItemClickListener(ItemAdapter adapter, int position, int action) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }
}
