/*
 * Binds a list of ConnectableDevice objects to RecyclerView rows whose inflated root is used as a
 * single TextView, and gives every row one shared click listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.cynenia.view.R;

import java.util.List;

/**
 * One row per device: its name and, when it has one, its address. The row's tag is its position,
 * which the click listener reads.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
    private final List<ConnectableDevice> devices;
    private final View.OnClickListener listener;

    public DeviceAdapter(List<ConnectableDevice> devices, View.OnClickListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ConnectableDevice device = devices.get(position);
        // Prefers the friendly name and falls back to the model name when that is null.
        String name = device.getFriendlyName() != null ? device.getFriendlyName() : device.getModelName();
        String ip = device.getIpAddress();
        ((TextView) holder.itemView).setText(ip == null || ip.isEmpty() ? name : name + "\n" + ip);
        // Set again on every bind, since a recycled holder would otherwise keep the position of
        // the row it showed before.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
