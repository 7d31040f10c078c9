/*
 * Renders a Tiled map layer by layer and draws named scene2d groups into the same batch just
 * before a chosen leaf layer, so actors and map art share one pass. Callers register a group under
 * a layer name with addGroup and advance every group with update or actGroups. The overridden
 * renderMapLayer draws a group when it reaches the leaf layer with that name. setElementValue sets
 * a top-level layer's opacity by name.
 */
package hud;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.esotericsoftware.spine.BlendMode;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupRenderer extends OrthogonalTiledMapRenderer {

    public ArrayList<Object> pending;
    public OrthographicCamera handler;
    public HashMap<String, GGroup> groups;

    public GroupRenderer(TiledMap scene, float viewportWidth, Batch batch) {
        super(scene, viewportWidth, batch);
        this.pending = new ArrayList<Object>();
        this.groups = new HashMap<String, GGroup>();
    }

    @Override
    public void renderMapLayer(MapLayer node) {
        // exit if node is invisible
        if (!node.isVisible()) {
            return;
        }

        // Group layers are walked in list order and each visible child is recursed into, so
        // nesting of any depth ends in the leaf branch below.
        if (node instanceof MapGroupLayer) {
            MapLayers children = ((MapGroupLayer) node).getLayers();
            int i;
            for (i = 0; i < children.size(); i++) {
                MapLayer child = children.get(i);
                if (child.isVisible()) {
                    renderMapLayer(child);
                }
            }
        } else {
            String name = node.getName();
            // Only leaf names are matched. The group is drawn before the node, so the node is
            // drawn over it. Afterwards j gets BlendMode.normal's source and dest, so later nodes do
            // not keep whatever the group left.
            if (groups.containsKey(name)) {
                GGroup group = groups.get(name);
                group.draw(this.getBatch(), 1.0f);
                this.getBatch().setBlendFunction(BlendMode.normal.getSource(false), BlendMode.normal.getDest());
            }
            // draw self
            if (node instanceof TiledMapTileLayer) {
                // For the layer named GraphicsCave, the batch is ended and restarted so sprites
                // queued so far keep their own colour. The tint is then set to half grey, which
                // renderTileLayer multiplies into each tile's colour to darken this layer.
                if (name.equals("GraphicsCave")) {
                    this.getBatch().end();
                    this.getBatch().begin();
                    this.getBatch().setColor(0.5f, 0.5f, 0.5f, 1);
                }
                renderTileLayer((TiledMapTileLayer) node);
                if (name.equals("GraphicsCave")) {
                    // Ending again flushes the darkened tiles before the tint goes back to white,
                    // so later layers draw at full brightness.
                    this.getBatch().end();
                    this.getBatch().flush();
                    this.getBatch().begin();
                    this.getBatch().setColor(1, 1, 1, 1);

                }
            } else if (node instanceof TiledMapImageLayer) {
                renderImageLayer((TiledMapImageLayer) node);
            } else {
                renderObjects(node);
            }
        }
    }

    /**
     * Looks only in the map's own top-level layer list, so a layer nested inside a group layer is
     * not found by name.
     */
    public boolean hasElement(String name) {
        return getMap().getLayers().get(name) != null;
    }

    public GGroup findGroup(String name) {
        if (this.groups.containsKey(name)) {
            return this.groups.get(name);
        }
        return null;
    }

    /**
     * An existing group under the same key is replaced by a fresh empty one.
     */
    public void addGroup(String key) {
        GGroup group = new GGroup();
        this.groups.put(key, group);
    }

    public void actGroups(float dt) {
        for (GGroup group : groups.values()) {
            group.act(dt);
        }
    }

    public void setHandler(OrthographicCamera h) {
        this.handler = h;
    }

    public void setElementValue(String simulation_name, float value) {
        if (hasElement(simulation_name)) {
            this.getMap().getLayers().get(simulation_name).setOpacity(value);
        }
    }

    public void update(float dt) {
        actGroups(dt);
    }

    public void setSceneView(OrthographicCamera camera) {
        setView(camera);
    }

    public boolean hasGroup(String name) {
        return findGroup(name) != null;
    }
}
