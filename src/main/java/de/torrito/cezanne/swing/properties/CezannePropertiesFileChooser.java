package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for file choosers.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesFileChooser extends CezannePropertiesComponent {

	/**
	 * Icon for files in the file chooser; unset uses the system icon.
	 */
	IconProperty FILE_ICON = new IconProperty("fileIcon");

	/**
	 * Icon for directories in the file chooser; unset uses the system icon.
	 */
	IconProperty DIRECTORY_ICON = new IconProperty("directoryIcon");

	/**
	 * Icon for drives in the file chooser; unset uses the system icon.
	 */
	IconProperty DRIVE_ICON = new IconProperty("driveIcon");

	/**
	 * Icon for floppy drives in the file chooser; unset uses the system icon.
	 */
	IconProperty FLOPPY_DRIVE_ICON = new IconProperty("floppyDriveIcon");

	/**
	 * Icon for the computer in the file chooser; unset uses the system icon.
	 */
	IconProperty COMPUTER_ICON = new IconProperty("computerIcon");

	/**
	 * Size of small file icons, 16x16 by default.
	 */
	DimensionProperty ICON_SIZE_SMALL = new DimensionProperty("iconSizeSmall", 0, new Dimension(16, 16));

	/**
	 * Size of medium file icons, 32x32 by default.
	 */
	DimensionProperty ICON_SIZE_MEDIUM = new DimensionProperty("iconSizeMedium", 0, new Dimension(32, 32));

	/**
	 * Size of large file icons, 48x48 by default.
	 */
	DimensionProperty ICON_SIZE_LARGE = new DimensionProperty("iconSizeLarge", 0, new Dimension(48, 48));

}
