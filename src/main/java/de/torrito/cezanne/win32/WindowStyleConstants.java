package de.torrito.cezanne.win32;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@CodeGroup("cezanne-win32")
public interface WindowStyleConstants {

    /** (0x00000000L) Creates an overlapped window. An overlapped window has a title bar and a border. Same as the WS_TILED style. */
    @PrivateAPI int WS_OVERLAPPED = 0;

    /** (0x00000000L) Creates an overlapped window. An overlapped window has a title bar and a border. Same as the WS_OVERLAPPED style. */
    @PrivateAPI int WS_TILED = 0;


    /** (0x80000000L) Creates a pop-up window. This style cannot be used with the WS_CHILD style. */
    @PrivateAPI int WS_POPUP = 0x80000000;

    /**
     *  (0x40000000L) Creates a child window. A window with this style cannot have a menu bar. This style cannot be used with the WS_POPUP style.
     */
    @PrivateAPI int WS_CHILD = 0x40000000;

    /**
     * (0x40000000L) Same as the WS_CHILD style.
     */
    @PrivateAPI int WS_CHILDWINDOW = 0x40000000;

    /**  (0x20000000L) Creates a window that is initially minimized. Same as the WS_MINIMIZE style. */
    @PrivateAPI int WS_ICONIC = 0x20000000;

    /**  (0x20000000L) Creates a window that is initially minimized. Same as the WS_ICONIC style. */
    @PrivateAPI int WS_MINIMIZE = 0x20000000;

    /** (0x10000000L) Creates a window that is initially visible. */
    @PrivateAPI int WS_VISIBLE = 0x10000000;

    /** (0x08000000L) Creates a window that is initially disabled. A disabled window cannot receive input from the user. To change this after a window has been created, use the EnableWindow function. */
    @PrivateAPI int WS_DISABLED = 0x08000000;

    /** (0x04000000L) Clips child windows relative to each other; that is, when a particular child window receives a WM_PAINT message, the WS_CLIPSIBLINGS style clips all other overlapping child windows out of the region of the child window to be updated. If WS_CLIPSIBLINGS is not specified and child windows overlap, it is possible, when drawing within the client area of a child window, to draw within the client area of a neighboring child window. */
    @PrivateAPI int WS_CLIPSIBLINGS = 0x04000000;

    /** (0x02000000L) Excludes the area occupied by child windows when drawing occurs within the parent window. This style is used when creating the parent window. */
    @PrivateAPI int WS_CLIPCHILDREN = 0x02000000;

    /** (0x01000000L) Creates a window that is initially maximized. */
    @PrivateAPI int WS_MAXIMIZE = 0x01000000;

    /** (0x00800000L) Creates a window having a thin-line border. */
    @PrivateAPI int WS_BORDER = 0x00800000;

    /** (0x00400000L) Creates a window that has a border of a style typically used with dialog boxes. A window with this style cannot have a title bar. */
    @PrivateAPI int WS_DLGFRAME = 0x00400000;

    /** (0x00200000L) Creates a window that has a vertical scroll bar. */
    @PrivateAPI int WS_VSCROLL = 0x00200000;

    /** (0x00100000L) Creates a window that has a horizontal scroll bar. */
    @PrivateAPI int WS_HSCROLL = 0x00100000;

    /** (0x00080000L) Creates a window that has a window menu on its title bar. */
    @PrivateAPI int WS_SYSMENU = 0x00080000;

    /** (0x00040000L) Creates a window that has a sizing border. */
    @PrivateAPI int WS_THICKFRAME = 0x00040000;

    /** (0x00040000L) Creates a window that has a sizing border. Same as the WS_THICKFRAME style. */
    @PrivateAPI int WS_SIZEBOX = 0x00040000;

    /** (0x00020000L) Creates a window that has a minimize button. Cannot be combined with the WS_EX_CONTEXTHELP style. The WS_SYSMENU style must also be specified. */
    @PrivateAPI int WS_MINIMIZEBOX = 0x00020000;

    /** (0x00020000L) Specifies the first control of a group of controls. The group consists of this first control and all controls defined after it, up to the next control with the WS_GROUP style. The first control in each group usually has the WS_TABSTOP style so that the user can move from group to group. The user can subsequently change the keyboard focus from one control in the group to the next control in the group by using the direction keys. You can turn this style on and off to change dialog box navigation. To change this style after a window has been created, use the SetWindowLong function. */
    @PrivateAPI int WS_GROUP = 0x00020000;

    /** (0x00010000L) Creates a window that has a maximize button. Cannot be combined with the WS_EX_CONTEXTHELP style. The WS_SYSMENU style must also be specified. */
    @PrivateAPI int WS_MAXIMIZEBOX = 0x00010000;

    /** (0x00010000L) Specifies one of any number of controls through which the user can move by using the TAB key. The TAB key moves the user to the next control specified by the WS_TABSTOP style. You can turn this style on and off to change dialog box navigation. To change this style after a window has been created, use the SetWindowLong function. For user-created windows and modeless dialogs to work with tab stops, alter the message loop to call the IsDialogMessage function. */
    @PrivateAPI int WS_TABSTOP = 0x00010000;

}
