/*
 * Backs the tile grid of a one-three card. setGames copies a list into the adapter and redraws
 * every tile. Each bind hands the holder the current callback and template id before the game. Set
 * the callback and template id before the first bind, because a holder keeps the values it was
 * bound with until it is bound again.
 */
package com.cmcm.cmgame.cube.onethree;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.GameViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tiles of a one-three card; the card's template id is the tiles' theme name.
 */
public class OneThreeAdapter extends RecyclerView.Adapter<GameViewHolder> {

    /**
     * The adapter's own list, so later changes to the list passed to setGames do not reach the
     * grid.
     */
    private final List<GameInfo> games = new ArrayList<>();
    private CubeCallback callback;
    private String templateId = "";

    public void setCallback(CubeCallback callback) {
        this.callback = callback;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setGames(List<GameInfo> gameInfoList) {
        // Clearing before addAll makes each call a full replacement; an empty list leaves an empty
        // grid.
        games.clear();
        games.addAll(gameInfoList);
        // Redraws every tile, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // The callback and theme go in before bindData, so the holder has them when it fills in
        // the game.
        holder.setCubeManager(callback);
        holder.setThemeName(templateId);
        holder.bindData(games.get(position));
    }

    @Override
    public void onViewRecycled(GameViewHolder holder) {
        // Each holder the RecyclerView recycles gets recycle, pairing each earlier bindData.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
