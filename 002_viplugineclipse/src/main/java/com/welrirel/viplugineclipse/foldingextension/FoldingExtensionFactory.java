/*
 * Picks how a vi layer maps offsets for an editor. The factory checks the viewer once. Viewers
 * implementing ITextViewerExtension5 get a mapper that converts each offset and region through
 * that extension. All other viewers get an identity mapper that returns every offset and region
 * unchanged. The projection mapper keeps the same viewer under two types: as a plain viewer for
 * the document and widget, and as the extension for conversions.
 */
package com.welrirel.viplugineclipse.foldingextension;

import com.welrirel.viimplementation.util.Region;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Chooses the folding extension for an editor's viewer: viewers that can fold text
 * (ITextViewerExtension5) map offsets, all others show the document as it is.
 */
public class FoldingExtensionFactory
{
    public static IFoldingExtension getFoldingExtension( ITextEditor editor, ITextViewer viewer )
    {
        if ( viewer instanceof ITextViewerExtension5 )
            return new ProjectionFoldingExtension( viewer );
        // Without folding, widget and document offsets coincide, so nothing needs mapping.
        return new IFoldingExtension()
        {
            public int getValidCaretPosition( int pos, boolean forward )
            {
                return pos;
            }

            public int cursorOffset2DocumentOffset( int cursorOffset )
            {
                return cursorOffset;
            }

            public Region model2viewRegion( Region region )
            {
                return region;
            }
        };
    }

    private static class ProjectionFoldingExtension implements IFoldingExtension
    {
        private final ITextViewer _viewer;
        private final ITextViewerExtension5 _extension;

        ProjectionFoldingExtension( ITextViewer viewer )
        {
            _viewer = viewer;
            // The cast cannot fail, because the factory builds this class only after the
            // instanceof check.
            _extension = ( ITextViewerExtension5 ) viewer;
        }

        public int getValidCaretPosition( int pos, boolean forward )
        {
            int length = _viewer.getDocument().getLength();
            // modelOffset2WidgetOffset returns -1 for a hidden offset.
            int widgetOffset = _extension.modelOffset2WidgetOffset( pos );
            // Steps over folded text until a visible offset is found.
            while ( widgetOffset == -1 && pos > 0 && pos < length )
            {
                // For example, moving forward from folded offset 10 tries 11, 12 and so on until
                // one is visible. A start at 0 or at the document length is not stepped at all.
                pos = forward ? pos + 1 : pos - 1;
                widgetOffset = _extension.modelOffset2WidgetOffset( pos );
            }
            // If the walk reaches either end without finding a visible offset, the caret goes to
            // the widget's last position when moving forward or to 0 when moving back.
            if ( widgetOffset == -1 )
                widgetOffset = forward ? _viewer.getTextWidget().getCharCount() : 0;
            return widgetOffset;
        }

        public int cursorOffset2DocumentOffset( int cursorOffset )
        {
            return _extension.widgetOffset2ModelOffset( cursorOffset );
        }

        public Region model2viewRegion( Region region )
        {
            IRegion widgetRegion = _extension.modelRange2WidgetRange(
                    new org.eclipse.jface.text.Region( region.getOffset(), region.getLength() ) );
            // A range the widget cannot show comes back as null and is passed on as null.
            if ( widgetRegion == null )
                return null;
            return new Region( widgetRegion.getOffset(), widgetRegion.getLength() );
        }
    }
}
