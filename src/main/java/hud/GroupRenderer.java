package hud;

import CalmeVo.ui.GGroup;

import j4.j_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws registered GGroups during the scene walk, each at the point where a leaf node of the same
 * name is drawn.
 */
public class GroupRenderer extends c5.b {

    public ArrayList<Object> pending;
    public j_2 handler;
    public HashMap<String, GGroup> groups;

    public GroupRenderer(a5.a scene, float viewportWidth, k4.a batch) {
        super(scene, viewportWidth, batch);
        this.pending = new ArrayList<Object>();
        this.groups = new HashMap<String, GGroup>();
    }

    @Override
    public void F(y4.d node) {
        // exit if node is invisible
        if (!node.i()) {
            return;
        }

        if (node instanceof y4.c) {
            y4.e children = ((y4.c) node).p();
            int i;
            for (i = 0; i < children.size(); i++) {
                y4.d child = children.c(i);
                if (child.i()) {
                    F(child);
                }
            }
        } else {
            String name = node.b();
            // Only leaf names are matched. The group is drawn before the node, so the node is
            // drawn over it. Afterwards j gets r5.d.normal's source and dest, so later nodes do
            // not keep whatever the group left.
            if (groups.containsKey(name)) {
                GGroup group = groups.get(name);
                group.draw(this.i(), 1.0f);
                this.i().j(r5.d.normal.getSource(false), r5.d.normal.getDest());
            }
            // draw self
            if (node instanceof a5.d) {
                // Only "GraphicsCave" is drawn between M set to 0.5,0.5,0.5,1 and back to 1,1,1,1.
                // flush runs before the reset; keep that order.
                if (name.equals("GraphicsCave")) {
                    this.i().a();
                    this.i().L();
                    this.i().M(0.5f, 0.5f, 0.5f, 1);
                }
                Q((a5.d) node);
                if (name.equals("GraphicsCave")) {
                    this.i().a();
                    this.i().flush();
                    this.i().L();
                    this.i().M(1, 1, 1, 1);

                }
            } else if (node instanceof a5.b) {
                x((a5.b) node);
            } else {
                O(node);
            }
        }
    }

    public boolean hasElement(String name) {
        return s().e().d(name) != null;
    }

    public GGroup findGroup(String name) {
        // Returns null for an unknown name.
        if (this.groups.containsKey(name)) {
            return this.groups.get(name);
        }
        return null;
    }

    /**
     * An existing key is replaced by a new, empty group.
     */
    public void addGroup(String key) {
        GGroup group = new GGroup();
        this.groups.put(key, group);
    }

    /**
     * Groups are not advanced by the scene walk, so this must be called for their actions to run.
     */
    public void actGroups(float dt) {
        for (GGroup group : groups.values()) {
            group.act(dt);
        }
    }

    public void setHandler(j_2 h) {
        this.handler = h;
    }

    public void setElementValue(String simulation_name, float value) {
        // Unknown names are silently ignored.
        if (hasElement(simulation_name)) {
            this.s().e().d(simulation_name).m(value);
        }
    }
}
