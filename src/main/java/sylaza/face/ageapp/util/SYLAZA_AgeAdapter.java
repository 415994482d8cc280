/*
 * Shows face-aging effects as circular thumbnails in a RecyclerView and keeps one effect selected.
 * Each bound cell compares its effect's mode with the stored selection to draw or clear a border.
 * A tap stores the new mode, reports the tapped position through OnItemClicked, then rebinds every
 * row so only the new choice stays outlined.
 */
package sylaza.face.ageapp.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ly.appt.model.Effect;

import sylaza.face.ageapp.R;

public class SYLAZA_AgeAdapter extends RecyclerView.Adapter<SYLAZA_AgeAdapter.MyViewHolder> {

    Context context;
    ArrayList<Effect> effects=new ArrayList<>();
    OnItemClicked onItemClicked;
    /**
     * Holds the effect mode of the outlined cell, not its list position. It starts at the default
     * effect, so that cell is outlined before any tap.
     */
    int selected ;
    int width,height;

    public SYLAZA_AgeAdapter(Context context, ArrayList<Effect> allist, OnItemClicked onItemClicked) {
        this.context = context;
        this.effects = allist;
        this.onItemClicked = onItemClicked;
        selected=SYLAZA_Constant.Default_Effect;
        width = SYLAZA_Helper.getWidth(context);
        height = SYLAZA_Helper.getHeight(context);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final Effect effect=effects.get(position);

        final ViewGroup.LayoutParams parms=holder.relmain.getLayoutParams();
        // Both sides use the height-based scale so the cell stays square. On a 1280-pixel-tall
        // screen, 1280*197/1920 truncates to 131 for both width and height.
        parms.width=getHeight(197);
        parms.height=getHeight(197);

        if(selected==effect.getEffectMode(true)){
            holder.relmain.setBackgroundResource(R.drawable.border_circle);
        }else {
            holder.relmain.setBackground(null);
        }
        holder.ivage.setImageResource(effect.getImageResource());

        holder.relmain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode is stored first so that the full rebind which follows outlines
                        // only this cell and clears the previously selected one.
                        selected=effect.getEffectMode(true);
                        onItemClicked.onItemClick(position);
                        notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.sylaza_age_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout relmain;
        ImageView ivage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            relmain=(RelativeLayout) itemView.findViewById(R.id.relageitem);
            ivage=(ImageView) itemView.findViewById(R.id.ivageitem);
        }
    }

    public int getWidth(int width1) {
        return (width * width1) / 1080;
    }

    /**
     * Scales a size given for a 1920-pixel-tall reference screen; integer division drops any
     * fraction.
     */
    public int getHeight(int height1) {
        return (height * height1) / 1920;
    }

    /**
     * Implemented by the host and given the adapter position captured when the cell was bound.
     */
    public interface OnItemClicked {
        void onItemClick(int position);
    }
}
