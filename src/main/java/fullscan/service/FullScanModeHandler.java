/*
 * Keeps a running list of SelectNode entries across repeated scans and ties each freshly collected
 * CopyNode to an existing entry or to a new one. matchNodes sorts and filters the nodes, then
 * makes two passes: the first matches every node against unlinked entries using its own text and
 * both neighbours' texts, and the second retries unmatched nodes with selected neighbours left out
 * and creates entries for the rest. findMatchingNode compares text either exactly, with neighbour
 * hashes checked by hashMatches, or by edit-distance similarity. The constructor seeds the static
 * SelectNode.idCounter that numbers new entries.
 */
package fullscan.service;

import android.graphics.Rect;

import copy.paste.copytools.professionalcopy.CopyActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.copy.overlay.CopyNode;
import p100e.p106b.p107a.p108a.p115s.SelectNode;

public class FullScanModeHandler {
    /**
     * When true, entries match by edit-distance similarity of their text; when false, by exact
     * text plus neighbour hashes.
     */
    public final boolean useEditDistance;
    /**
     * Entries kept across scans; the constructor stores the caller's list itself, so entries added
     * by matchNodes appear in the caller's list.
     */
    public final ArrayList<SelectNode> selectNodes;
    /**
     * Hashes of entry texts matched by top edge during the current matchNodes call; hashMatches
     * accepts any stored neighbour hash found here.
     */
    public final ArrayList<Integer> ignoredHashes;
    /**
     * Scroll range and item count copied into each entry created by matchNodes; applyNodes in the
     * service rewrites them before every scan.
     */
    public int firstVisibleIndex;
    public int lastVisibleIndex;
    /**
     * Set by applyNodes from the service's scroll direction hint.
     */
    public int scanDirection;
    public int itemCount;

    public FullScanModeHandler(boolean z, ArrayList<SelectNode> arrayList, int i, int i2, int i3, int i4) {
        this.useEditDistance = z;
        this.selectNodes = arrayList;
        this.firstVisibleIndex = i;
        this.lastVisibleIndex = i2;
        this.itemCount = i3;
        this.scanDirection = i4;
        // Seeds SelectNode.idCounter with the largest position among the given entries, or 0 when
        // the list is empty or no position is above 0. For example, positions 2, 5 and 3 leave the
        // counter at 5, so the next numbered entry gets 6.
        int i5 = 0;
        
        Iterator<SelectNode> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            SelectNode selectNode = it2.next();
            if (selectNode.position > i5) {
                i5 = selectNode.position;
            }
        }
        SelectNode.idCounter = i5;

        this.ignoredHashes = new ArrayList<>(0);
    }

    public void matchNodes(List<CopyNode> copyNodeList, boolean selectAll, int screenHeight, int actionBarHeight, int statusBarHeight, boolean fullScreen, ScanCallback scanCallback) {
        CopyNode copyNode;
        CopyNode copyNode2;
        CopyNode copyNode3;
        String nodeText;
        // Unlinks every entry from the previous scan's node, because findMatchingNode only
        // considers entries whose copyNode is null.
        Iterator<SelectNode> it2 = this.selectNodes.iterator();
        while (it2.hasNext()) {
            it2.next().copyNode = null;
        }

        // Sorting first makes list neighbours follow the comparator's position order, which the
        // neighbour texts below rely on.
        Collections.sort(copyNodeList, new CopyActivity.NodePositionComparator());

        // Drop nodes that are empty or lie outside the visible area below the bars
        for (int size = copyNodeList.size() - 1; size >= 0; size--) {
            // Iterates backwards so a removal does not shift nodes that are still to be visited.
            CopyNode copyNode4 = copyNodeList.get(size);
            Rect rect = copyNode4.bounds;
            int height = fullScreen ? 0 : actionBarHeight;
            boolean visible = true;
            // Example, not full screen, with a 60 px status bar, a 140 px action bar and a 2000 px
            // screen: a node is kept only if its bottom is above 210, its top is below 1990, and
            // it has positive width and height.
            if (rect.bottom <= statusBarHeight + 10 + height || rect.top >= screenHeight - 10 || rect.top >= rect.bottom || rect.left >= rect.right) {
                visible = false;
            }
            if (!visible) {
                copyNodeList.remove(copyNode4);
            }
        }

        // Top-edge matches from the previous call must not carry over into this one.
        this.ignoredHashes.clear();
        // First pass: each node is matched using both real neighbours' texts, and a hit marks the
        // entry as not new.
        for (int i4 = 0; i4 < copyNodeList.size(); i4++) {
            CopyNode copyNode5 = copyNodeList.get(i4);
            if (i4 > 0) {
                copyNode = copyNodeList.get(i4 - 1);
            } else {
                copyNode = null;
            }
            if (i4 < copyNodeList.size() - 1) {
                copyNode2 = copyNodeList.get(i4 + 1);
            } else {
                copyNode2 = null;
            }
            SelectNode findMatchingNode = findMatchingNode(nodeText(copyNode), nodeText(copyNode5), nodeText(copyNode2), copyNode5.bounds.top);
            if (findMatchingNode != null) {
                findMatchingNode.isNew = false;
                copyNode5.selectNode = findMatchingNode;
                findMatchingNode.copyNode = copyNode5;
            }
        }
        // Second pass: handles nodes the first pass left unlinked and reports entries that are
        // still flagged new.
        for (int i5 = 0; i5 < copyNodeList.size(); i5++) {
            CopyNode copyNode6 = copyNodeList.get(i5);
            if (i5 > 0) {
                copyNode3 = copyNodeList.get(i5 - 1);
            } else {
                copyNode3 = null;
            }
            if (i5 < copyNodeList.size() - 1) {
                copyNode2 = copyNodeList.get(i5 + 1);
            } else {
                copyNode2 = null;
            }
            SelectNode selectNode = copyNode6.selectNode;
            if (selectNode == null) {
                // A neighbour already tied to a selected entry is treated as absent, so its text
                // becomes null and hashMatches accepts any stored hash for that side.
                if (copyNode3 != null) {
                    SelectNode selectNode2 = copyNode3.selectNode;
                    if (selectNode2 != null && selectNode2.selected) {
                        copyNode3 = null;
                    }
                }
                String nodeText2 = nodeText(copyNode3);
                if (copyNode2 != null) {
                    SelectNode selectNode3 = copyNode2.selectNode;
                    if (selectNode3 != null && selectNode3.selected) {
                        copyNode2 = null;
                    }
                }
                String nodeText3 = nodeText(copyNode2);
                nodeText = nodeText(copyNode6);
                SelectNode findMatchingNode2 = findMatchingNode(nodeText2, nodeText, nodeText3, copyNode6.bounds.top);
                if (findMatchingNode2 == null) {
                    // No entry fits, so a new one records the neighbour texts' hashes, the current
                    // scroll range, the item count and the top edge. A missing neighbour is stored
                    // as hash 0, which hashMatches later treats as unknown.
                    int hashCode = nodeText2 == null ? 0 : nodeText2.hashCode();
                    int hashCode2 = nodeText3 == null ? 0 : nodeText3.hashCode();
                    int i6 = this.firstVisibleIndex;
                    int i7 = this.lastVisibleIndex;
                    Rect rect2 = copyNode6.bounds;
                    findMatchingNode2 = new SelectNode(nodeText, i6, i7, hashCode, hashCode2, rect2.top, this.itemCount);
                    // Numbers are assigned only when selectAll is set. Otherwise the new entry keeps
                    // whatever position its constructor gives it.
                    if (selectAll) {
                        int i8 = SelectNode.idCounter + 1;
                        SelectNode.idCounter = i8;
                        findMatchingNode2.position = i8;
                    }
                    // Only the left edge is set here; the top edge goes through the constructor.
                    findMatchingNode2.left = rect2.left;
                    this.selectNodes.add(findMatchingNode2);
                } else {
                    findMatchingNode2.isNew = false;
                }
                copyNode6.selectNode = findMatchingNode2;
                findMatchingNode2.copyNode = copyNode6;
                selectNode = findMatchingNode2;
            }
            // scanCallback must be a FullScanCallback, or the cast throws ClassCastException. With
            // showProgress, the node is highlighted through a task posted to the overlay view's UI
            // thread; either way, hasNewNodes tells applyNodes that new entries appeared.
            if (selectNode.isNew && scanCallback != null) {
                FullScanCallback fullScanCallback = (FullScanCallback) scanCallback;
                FullScanModeService fullScanModeService = fullScanCallback.service;
                if (fullScanCallback.showProgress) {
                    fullScanModeService.overlayView.post(new HighlightRunnable(fullScanModeService, copyNode6, fullScanCallback.stopAfterScan));
                }
                fullScanModeService.hasNewNodes = true;
            }
        }
    }

    public final SelectNode findMatchingNodeFallback(String str, String str2, String str3, int i) {
        throw new UnsupportedOperationException("Method not decompiled: p100e.p106b.p107a.p108a.p110n.C1453i.mo5949b(java.lang.String, java.lang.String, java.lang.String, int):C1492a");
    }

    /**
     * Returns the first entry in list order that has no node yet in this scan and whose text fits.
     * In exact mode the neighbours must also pass hashMatches, and otherwise an equal top edge is
     * enough. Returns null when nothing fits.
     */
    public final SelectNode findMatchingNode(String previousText, String text, String nextText, int top) {
        Iterator<SelectNode> it2 = this.selectNodes.iterator();
        while (it2.hasNext()) {
            SelectNode selectNode = it2.next();
            // Each entry can be linked to only one node per scan.
            if (selectNode.copyNode == null) {
                String entryText = selectNode.text;
                boolean textMatches = false;
                if (this.useEditDistance) {
                    String longer = entryText;
                    String shorter;
                    // Sorts the two texts by length so the distance is computed from the longer to
                    // the shorter one. This branch calls text.length(), so text must not be null
                    // here.
                    if (longer.length() < text.length()) {
                        shorter = longer;
                        longer = text;
                    } else {
                        shorter = text;
                    }
                    // If both texts are empty, textMatches stays false.
                    int length = longer.length();
                    if (length != 0) {
                        // Optimal string alignment distance between the longer and the shorter text
                        int length2 = longer.length();
                        int length3 = shorter.length();
                        if (length2 == 0) {
                            length2 = length3;
                        } else if (length3 != 0) {
                            int i2 = length2 + 1;
                            int i3 = length3 + 1;
                            // Same as new int[i2][i3]. Cell [i][j] holds the distance between the
                            // first i characters of longer and the first j characters of shorter;
                            // row 0 and column 0 hold the pure insert and delete costs.
                            int[][] iArr = (int[][]) Array.newInstance((Class<?>) Integer.TYPE, i2, i3);
                            for (int i4 = 0; i4 < i2; i4++) {
                                iArr[i4][0] = i4;
                            }
                            for (int i5 = 0; i5 < i3; i5++) {
                                iArr[0][i5] = i5;
                            }
                            for (int i6 = 1; i6 < i2; i6++) {
                                for (int i7 = 1; i7 < i3; i7++) {
                                    int i8 = i6 - 1;
                                    int i9 = i7 - 1;
                                    int i10 = longer.charAt(i8) == shorter.charAt(i9) ? 0 : 1;
                                    iArr[i6][i7] = Math.min(Math.min(iArr[i8][i7] + 1, iArr[i6][i9] + 1), iArr[i8][i9] + i10);
                                    // Adjacent transposition: swapping two neighbouring characters
                                    // costs one step, so "ab" against "ba" gives 1 instead of 2.
                                    if (i6 > 1 && i7 > 1 && longer.charAt(i8) == shorter.charAt(i7 - 2) && longer.charAt(i6 - 2) == shorter.charAt(i9)) {
                                        iArr[i6][i7] = Math.min(iArr[i6][i7], iArr[i6 - 2][i7 - 2] + i10);
                                    }
                                }
                            }
                            // When shorter is empty, length2 stays at the longer length, so the
                            // similarity below is 0.
                            length2 = iArr[length2][length3];
                        }
                        // Similarity of the two texts; OCR text varies a little between captures, so
                        // a similarity of 0.8 or more (a chosen threshold) counts as the same text
                        double d = length - length2;
                        double d2 = length;
                        // Example: "hello" against "hallo" has a distance of 1, so (5 - 1) / 5 =
                        // 0.8 matches; "abcde" against "abc" has a distance of 2, giving 0.6 and
                        // no match.
                        textMatches = d / d2 >= 0.8;
                    }
                } else {
                    // In exact mode, a null text never matches.
                    textMatches = text != null && text.equals(entryText);
                }
                if (textMatches) {
                    if (!this.useEditDistance && hashMatches(selectNode.prevNodeHash, previousText) && hashMatches(selectNode.nextNodeHash, nextText)) {
                        // Neighbour hashes still at 0 are filled in from this scan, so later scans
                        // check them.
                        if (selectNode.prevNodeHash == 0 && previousText != null) {
                            selectNode.prevNodeHash = previousText.hashCode();
                        }
                        if (selectNode.nextNodeHash == 0 && nextText != null) {
                            selectNode.nextNodeHash = nextText.hashCode();
                        }
                        return selectNode;
                    }
                    // Falls back to position: the same text at the same top edge, with changed
                    // neighbours, counts as the same entry. The entry is marked selected, and its old text hash is recorded
                    // so neighbours that still carry that hash keep matching.
                    if (top == selectNode.top) {
                        selectNode.selected = true;
                        if (entryText != null) {
                            this.ignoredHashes.add(Integer.valueOf(entryText.hashCode()));
                        }
                        return selectNode;
                    }
                    // In edit-distance mode, text similarity alone is enough. In exact mode, a
                    // neighbour mismatch moves on to the next entry.
                    if (this.useEditDistance) {
                        return selectNode;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the entries for which hasPosition() is true and skips null ones; updateSelectCount
     * shows this count against the total.
     */
    public ArrayList<SelectNode> getSelectedNodes() {
        ArrayList<SelectNode> arrayList = new ArrayList<>(0);
        Iterator<SelectNode> it2 = this.selectNodes.iterator();
        while (it2.hasNext()) {
            SelectNode selectNode = it2.next();
            if (selectNode != null && selectNode.hasPosition()) {
                arrayList.add(selectNode);
            }
        }
        return arrayList;
    }

    /**
     * Returns null for a missing neighbour, which hashMatches reads as a match.
     */
    public final String nodeText(CopyNode copyNode) {
        if (copyNode == null) {
            return null;
        }
        return copyNode.text.toString();
    }

    /**
     * A stored neighbour hash passes when the neighbour is missing, when nothing was stored yet
     * (0), when it equals the hash of the neighbour's text, or when it was recorded in
     * ignoredHashes during this call.
     */
    public final boolean hashMatches(int storedHash, String neighbourText) {
        return neighbourText == null || storedHash == 0 || storedHash == neighbourText.hashCode() || this.ignoredHashes.contains(Integer.valueOf(storedHash));
    }

    /**
     * Declares no methods; matchNodes expects a FullScanCallback behind it.
     */
    public interface ScanCallback {
    }
}
