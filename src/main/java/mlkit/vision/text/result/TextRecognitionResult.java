/*
 * Converts the text blocks that the vision library detects into a tree of plain results: blocks,
 * then lines, then elements, each keeping its text value and bounding box. Blocks and lines create
 * their child wrappers from the library's raw arrays the first time they are needed and cache them
 * on the library object. Later conversions of the same object reuse that cached list.
 */
package mlkit.vision.text.result;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.vision.zzah;
import com.google.android.gms.internal.vision.zzao;
import com.google.android.gms.vision.text.Element;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.ArrayList;
import java.util.List;

public class TextRecognitionResult
{
    /**
     * Holds the fields shared by blocks, lines and elements. Both are copied from the library
     * object once, at construction.
     */
    public static class TextComponent
    {
        // The raw text value.
        public final String value;

        // The bounding box.
        public final Rect boundingBox;

        public TextComponent(Text aText)
        {
            // Throws with this message if the library object is null, before any field is read.
            Preconditions.checkNotNull(
                aText, "Text to construct Text classes can't be null");

            value = aText.getValue();
            boundingBox = aText.getBoundingBox();
        }
    }

    /**
     * Adds nothing beyond the shared fields, since elements are the leaves of the tree.
     */
    public static class ElementResult extends TextComponent
    {
        public ElementResult(Element anElement)
        {
            super(anElement);
        }
    }

    public static class LineResult extends TextComponent
    {
        // Collection of Elements that have been recognized in the line.
        public final List<ElementResult> elements;

        /**
         * Builds one ElementResult per element of the line, in the order of the line's raw word
         * array.
         */
        public LineResult(Line aLine)
        {
            super(aLine);
            elements = new ArrayList<>();

            List<Element> components;
            // An empty raw array yields an empty list without touching the cached list, so it
            // stays null in that case.
            if (aLine.zzef.zzeo.length == 0)
            {
                components = new ArrayList<>(0);
            }
            else
            {
                // Element wrappers are created once and cached on the line.
                if (aLine.zzeg == null)
                {
                    // The cache is sized to the raw array, and each raw word is wrapped once. For
                    // a line with 3 words, the cache gets 3 Element objects, and later calls reuse
                    // them.
                    aLine.zzeg = new ArrayList<>(aLine.zzef.zzeo.length);
                    for (zzao word : aLine.zzef.zzeo)
                    {
                        aLine.zzeg.add(new Element(word));
                    }
                }
                components = aLine.zzeg;
            }

            // Any entry that is not an Element is logged and skipped, so the elements list can be
            // shorter than the raw array.
            for (Text element : components)
            {
                if (element instanceof Element)
                {
                    elements.add(new ElementResult((Element) element));
                }
                else
                {
                    Log.e("Text",
                        "A subcomponent of line is should be an element!"
                    );
                }
            }
        }
    }

    public static class BlockResult extends TextComponent
    {
        // Collection of Lines that have been recognized in the block.
        public final List<LineResult> lines;

        /**
         * Mirrors the line constructor one level up. Each raw line entry becomes a Line cached on
         * the block, then a LineResult, which in turn builds its own elements.
         */
        public BlockResult(TextBlock aBlock)
        {
            super(aBlock);

            lines = new ArrayList<>();

            List<Line> components;
            // An empty raw line array gives a block with no lines, and the block's cache is left
            // unset.
            if (aBlock.zzeh.length == 0)
            {
                components = new ArrayList<>(0);
            }
            else
            {
                // Line wrappers are created once and cached on the block.
                if (aBlock.zzei == null)
                {
                    // The cache is created once per block. For example, a block with 2 raw lines
                    // gets 2 Line wrappers, and both are converted in order.
                    aBlock.zzei = new ArrayList<>(aBlock.zzeh.length);
                    for (zzah lineData : aBlock.zzeh)
                    {
                        aBlock.zzei.add(new Line(lineData));
                    }
                }
                components = aBlock.zzei;
            }

            // Entries that are not Line objects are logged and left out of the lines list.
            for (Text line : components)
            {
                if (line instanceof Line)
                {
                    lines.add(new LineResult((Line) line));
                }
                else
                {
                    Log.e("Text",
                        "A subcomponent of textblock is should be a line!"
                    );
                }
            }
        }
    }

    /**
     * A list of recognized {@link BlockResult}s in the image.
     */
    public final List<BlockResult> textBlocks;

    /**
     * Converts every non-null block in the sparse array, in index order. Along the way it joins
     * the block values into one newline-separated string.
     */
    public TextRecognitionResult(SparseArray<TextBlock> textBlocks)
    {
        this.textBlocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The loop runs over positions 0 to size minus 1, not over keys, because the keys of a
        // SparseArray need not be contiguous.
        for (int i = 0; i < textBlocks.size(); i++)
        {
            // keyAt turns the position into the block's key, and get looks that key up. Null
            // entries are skipped entirely.
            TextBlock text = textBlocks.get(textBlocks.keyAt(i));
            if (text != null)
            {
                BlockResult block = new BlockResult(text);
                this.textBlocks.add(block);
                // The separator goes in before every block after the first non-empty text. For
                // example, blocks "a" and "b" give "a\nb".
                if (sb.length() != 0)
                {
                    sb.append("\n");
                }
                // A block whose library value is null adds no text of its own, though the
                // separator check above has already run for it.
                if (text.getValue() != null)
                {
                    String value = block.value;
                    if (value == null)
                    {
                        value = "";
                    }
                    sb.append(value);
                }
            }
        }
        sb.toString();
    }
}
