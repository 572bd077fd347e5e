// Stands in for the native favorites model (speed dial, its folders, saved pages) that the first
// commit's native library holds: an in-memory tree behind NativeFavorites' native methods.
package com.opera.android.favorites;

import com.opera.android.utilities.GURL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(NativeFavorites.class)
public class ShadowNativeFavorites {
    static final int FAVORITE = 0;
    static final int FOLDER = 1;
    static final int SAVED_PAGE = 2;

    static final int CHANGED_TITLE = 1;
    static final int CHANGED_URL = 2;

    static final long HANDLE = 1;
    static final long DEVICES_ROOT = 1;
    static final long LOCAL_ROOT = 2;
    static final long SAVED_PAGES = 3;

    /** One node of the tree; its id is also its native pointer. */
    static class Node {
        final long id;
        final int type;
        final String guid = UUID.randomUUID().toString();
        String title;
        String url;
        String file;
        long parent;
        final List<Long> children = new ArrayList<>();
        long lastModified = System.currentTimeMillis();
        int partnerId;
        int partnerChannel;
        int partnerChecksum;
        int partnerActivationCount;
        int partnerGroupId;
        boolean partnerContent;

        Node(long id, int type, String title) {
            this.id = id;
            this.type = type;
            this.title = title;
        }
    }

    static final Map<Long, Node> nodeMap = new HashMap<>();
    static final Map<Long, NativeFavorites.Observer> observerMap = new LinkedHashMap<>();
    static long nextId;
    static long nextObserver;
    static NativeFavorites instance;
    static String baseDirectory;
    static String savedPageDirectory;

    static Object application;

    static Map<Long, NativeFavorites.Observer> registered() {
        ensureCurrent();
        return observerMap;
    }

    static Map<Long, Node> nodes() {
        ensureCurrent();
        return nodeMap;
    }

    static long newId() {
        ensureCurrent();
        return nextId++;
    }

    /**
     * The model lives as long as the application: each test's new application gets a new one.
     */
    static void ensureCurrent() {
        Object app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            reset();
        }
    }

    @Resetter
    public static void reset() {
        nodeMap.clear();
        observerMap.clear();
        nextId = 4;
        nextObserver = 1;
        instance = null;
        baseDirectory = null;
        savedPageDirectory = null;
        Node devices = new Node(DEVICES_ROOT, FOLDER, "");
        Node local = new Node(LOCAL_ROOT, FOLDER, "");
        Node saved = new Node(SAVED_PAGES, FOLDER, "");
        devices.parent = 0;
        local.parent = DEVICES_ROOT;
        saved.parent = SAVED_PAGES;
        devices.children.add(LOCAL_ROOT);
        nodeMap.put(DEVICES_ROOT, devices);
        nodeMap.put(LOCAL_ROOT, local);
        nodeMap.put(SAVED_PAGES, saved);
    }

    static Node node(long id) {
        return nodes().get(id);
    }

    static NativeFavorite wrap(long id) {
        Node n = nodes().get(id);
        if (n == null) return null;
        switch (n.type) {
            case FOLDER: return new NativeFolder(id);
            case SAVED_PAGE: return new NativeSavedPage(id);
            default: return new NativeFavorite(id);
        }
    }

    static List<NativeFavorites.Observer> observers() {
        return new ArrayList<>(registered().values());
    }

    static Node create(int type, long parent, int index, String title, String url) {
        Node n = new Node(newId(), type, title);
        n.url = url;
        nodes().put(n.id, n);
        insert(n, parent, index);
        return n;
    }

    static void insert(Node n, long parent, int index) {
        Node p = nodes().get(parent);
        if (index < 0 || index > p.children.size()) index = p.children.size();
        p.children.add(index, n.id);
        p.lastModified = System.currentTimeMillis();
        n.parent = parent;
        for (NativeFavorites.Observer o : observers()) o.onAdded(n.id, parent, index);
    }

    static void move(long id, long newParent, int index) {
        Node n = nodes().get(id);
        Node oldP = nodes().get(n.parent);
        int oldIndex = oldP.children.indexOf(id);
        oldP.children.remove(oldIndex);
        Node newP = nodes().get(newParent);
        if (index < 0 || index > newP.children.size()) index = newP.children.size();
        newP.children.add(index, id);
        long oldParent = n.parent;
        n.parent = newParent;
        for (NativeFavorites.Observer o : observers()) {
            o.onMoved(id, oldParent, oldIndex, newParent, index);
        }
    }

    static void remove(long id) {
        Node n = nodes().get(id);
        if (n == null || id == DEVICES_ROOT || id == LOCAL_ROOT || id == SAVED_PAGES) return;
        for (int i = n.children.size() - 1; i >= 0; i--) remove(n.children.get(i));
        Node p = nodes().get(n.parent);
        int index = p.children.indexOf(id);
        p.children.remove(index);
        p.lastModified = System.currentTimeMillis();
        // The observers still read the node, as they can while the library tells of the removal.
        for (NativeFavorites.Observer o : observers()) {
            o.onRemoved(id, n.parent, index, n.partnerId, n.type == SAVED_PAGE);
        }
        nodes().remove(id);
    }

    static void changed(Node n, int mask) {
        for (NativeFavorites.Observer o : observers()) {
            o.onChanged(n.id, n.parent, n.partnerId, mask);
        }
    }

    /**
     * What the sync engine (ShadowNativeSyncManager) does with another device's speed dials: that
     * device's folder under the devices root, filled anew with them ({title, url} each) when they
     * changed since the last sync.
     */
    public static void syncDeviceFolder(String device, List<String[]> speedDials) {
        for (long id : node(DEVICES_ROOT).children) {
            Node n = node(id);
            if (id != LOCAL_ROOT && n.type == FOLDER && device.equals(n.title) && n.children.size() == speedDials.size()) {
                boolean same = true;
                for (int i = 0; i < speedDials.size(); i++) {
                    Node dial = node(n.children.get(i));
                    same &= speedDials.get(i)[0].equals(dial.title) && speedDials.get(i)[1].equals(dial.url);
                }
                if (same) {
                    return;
                }
            }
        }
        removeDeviceFolder(device);
        Node folder = create(FOLDER, DEVICES_ROOT, -1, device, null);
        for (String[] dial : speedDials) {
            create(FAVORITE, folder.id, -1, dial[0], dial[1]);
        }
    }

    /** Drops another device's folder from the devices root, as the sync engine does on sign-out. */
    public static void removeDeviceFolder(String device) {
        for (long id : new ArrayList<>(node(DEVICES_ROOT).children)) {
            Node n = node(id);
            if (id != LOCAL_ROOT && n.type == FOLDER && device.equals(n.title)) {
                remove(id);
            }
        }
    }

    /** The local speed dials ({title, url} each, folders' contents included) that sync uploads. */
    public static List<String[]> localSpeedDials() {
        List<String[]> out = new ArrayList<>();
        collect(LOCAL_ROOT, out);
        return out;
    }

    static void collect(long folder, List<String[]> out) {
        for (long id : node(folder).children) {
            Node n = node(id);
            if (n.type == FOLDER) {
                collect(id, out);
            } else if (n.type == FAVORITE) {
                out.add(new String[] {n.title, n.url});
            }
        }
    }

    static String spec(GURL url) {
        return url == null ? null : url.toString();
    }

    @Implementation
    protected static NativeFavorites nativeGetInstance() {
        ensureCurrent();
        if (instance == null) instance = new NativeFavorites(HANDLE);
        return instance;
    }

    @Implementation
    protected static void nativeRemoveObserver(long observer) {
        registered().remove(observer);
    }

    @Implementation
    protected static long nativeAddObserver(long handle, NativeFavorites.Observer observer) {
        ensureCurrent();
        long id = nextObserver++;
        registered().put(id, observer);
        return id;
    }

    @Implementation
    protected static void nativeSetBaseDirectory(long handle, String directory) {
        baseDirectory = directory;
    }

    @Implementation
    protected static void nativeSetSavedPageDirectory(long handle, String directory) {
        savedPageDirectory = directory;
    }

    @Implementation
    protected static NativeFolder nativeGetDevicesRoot(long handle) {
        return new NativeFolder(DEVICES_ROOT);
    }

    @Implementation
    protected static long nativeGetDevicesRootId(long handle) {
        return DEVICES_ROOT;
    }

    @Implementation
    protected static NativeFolder nativeGetLocalRoot(long handle) {
        return new NativeFolder(LOCAL_ROOT);
    }

    @Implementation
    protected static NativeFolder nativeGetSavedPages(long handle) {
        return new NativeFolder(SAVED_PAGES);
    }

    @Implementation
    protected static NativeFavorite nativeGetFavorite(long handle, long id) {
        return wrap(id);
    }

    @Implementation
    protected static boolean nativeIsLocal(long handle, long id) {
        for (Node n = nodes().get(id); n != null; n = n.parent == n.id ? null : nodes().get(n.parent)) {
            if (n.id == LOCAL_ROOT || n.id == SAVED_PAGES) return true;
        }
        return false;
    }

    @Implementation
    protected static boolean nativeIsSavedPages(long handle, long id) {
        return id == SAVED_PAGES;
    }

    @Implementation
    protected static boolean nativeIsLoaded(long handle) {
        return true;
    }

    @Implementation
    protected static boolean nativeIsReady(long handle) {
        return true;
    }

    @Implementation
    protected static void nativeRemove(long handle, long id) {
        remove(id);
    }

    @Implementation
    protected static NativeFavorite nativeCreateFavorite(
            long handle, long folderHandle, int index, String title, GURL url) {
        return wrap(create(FAVORITE, folderHandle, index, title, spec(url)).id);
    }

    @Implementation
    protected static NativeFolder nativeCreateFolder(long handle, int index, String title) {
        return (NativeFolder) wrap(create(FOLDER, LOCAL_ROOT, index, title, null).id);
    }

    @Implementation
    protected static NativeSavedPage nativeCreateSavedPage(
            long handle, String title, GURL url, String file) {
        Node n = new Node(newId(), SAVED_PAGE, title);
        n.url = spec(url);
        n.file = file;
        nodes().put(n.id, n);
        insert(n, SAVED_PAGES, -1);
        return (NativeSavedPage) wrap(n.id);
    }

    @Implementation
    protected static NativeFolder nativeCreatePartnerGroup(
            long handle, int index, String title, byte[] imageData, int partnerId) {
        Node n = new Node(newId(), FOLDER, title);
        n.partnerGroupId = partnerId;
        nodes().put(n.id, n);
        insert(n, LOCAL_ROOT, index);
        return (NativeFolder) wrap(n.id);
    }

    @Implementation
    protected static void nativeUpdatePartnerGroup(long handle, long id, String title, byte[] imageData) {
        Node n = nodes().get(id);
        if (n == null) return;
        n.title = title;
        changed(n, CHANGED_TITLE);
    }

    @Implementation
    protected static NativeFavorite nativeCreatePartnerContent(long handle, long folderHandle,
            int index, String title, String url, byte[] imageData, int channelId, int partnerId,
            int flags) {
        Node n = new Node(newId(), FAVORITE, title);
        n.url = url;
        n.partnerContent = true;
        n.partnerChannel = channelId;
        n.partnerId = partnerId;
        nodes().put(n.id, n);
        insert(n, folderHandle, index);
        return wrap(n.id);
    }

    @Implementation
    protected static void nativeUpdatePartnerContent(
            long handle, long id, String title, String url, byte[] imageData) {
        Node n = nodes().get(id);
        if (n == null) return;
        n.title = title;
        n.url = url;
        changed(n, CHANGED_TITLE | CHANGED_URL);
    }

    @Implementation
    protected static void nativeRemovePartnerContent(long handle, long id) {
        remove(id);
    }

    @Implementation
    protected static NativeFavorite[] nativeGetAllPartnerContent(long handle) {
        List<NativeFavorite> out = new ArrayList<>();
        for (Node n : nodes().values()) if (n.partnerContent) out.add(wrap(n.id));
        return out.toArray(new NativeFavorite[0]);
    }

    @Implementation
    protected static NativeFolder[] nativeGetAllPartnerContentFolders(long handle) {
        List<NativeFolder> out = new ArrayList<>();
        for (Node n : nodes().values()) if (n.partnerGroupId != 0) out.add((NativeFolder) wrap(n.id));
        return out.toArray(new NativeFolder[0]);
    }
}
