/*
 * Shows saved images in a RecyclerView, one rounded thumbnail per path string. Each bind resizes
 * the cell from a 1080x1920 reference layout, sets the corner radius and lets Glide load the path
 * into the image view.
 */
package sylaza.face.ageapp.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import sylaza.face.ageapp.R;

public class SYLAZA_CreationAdapter extends RecyclerView.Adapter<SYLAZA_CreationAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> paths;
    int width,height;

    public SYLAZA_CreationAdapter(Context context, ArrayList<String> allist) {
        this.context = context;
        this.paths = allist;
        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        ViewGroup.LayoutParams parms=holder.lmain.getLayoutParams();
        // Sizes scale to the screen. On a 720x1280 screen, the width 720*305/1080 truncates to 203
        // and the height 1280*360/1920 gives 240.
        parms.width=getWidth(305);
        parms.height=getHeight(360);

        // The radius scales with width as well, so 15 reference pixels become 10 on a 720-wide
        // screen. The int result is widened to float.
        float corners=getWidth(15);

        holder.iv.setCornerRadius(corners);

        String path=paths.get(position);
        // Glide loads the path in the background and fills this view when the image is ready.
        Glide.with(context).load(path).into(holder.iv);

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.sylaza_item_image, viewGroup,false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout lmain;
        RoundedImageView iv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lmain=(LinearLayout) itemView.findViewById(R.id.linearclist);
            iv=(RoundedImageView) itemView.findViewById(R.id.ivthumb);
        }
    }

    /**
     * Both helpers multiply before dividing so small reference sizes keep their precision. The
     * result is truncated, never rounded.
     */
    public int getWidth(int width1) {
        return (width * width1) / 1080;
    }

    public int getHeight(int height1) {
        return (height * height1) / 1920;
    }

}
