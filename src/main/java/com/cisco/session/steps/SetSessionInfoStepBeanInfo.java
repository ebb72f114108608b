/*
 * Supplies the JavaBeans metadata for SetSessionInfoStep. The bean descriptor sets its display
 * name and its customizer class, and the inherited bean info comes from the superclass through the
 * Introspector. Icons are returned as GIF images or as BMP streams, for the 16x16 and 32x32 colour
 * sizes only.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Bean info for the SetSessionInfoStep step.
 */
public class SetSessionInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    private static final String ICON_NAME = "SetSessionInfo";
    private final Class beanClass = SetSessionInfoStep.class;

    /**
     * Gets the additional bean information for the bean.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[ 1 ];
            // Chaining the superclass's introspected info makes the parent's properties appear
            // alongside this bean's own.
            bi[ 0 ] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // A failed introspection is rethrown as an unchecked Error, so callers never receive
            // partial bean info.
            throw new Error(e.toString());
        }
    }

    /**
     * Gets the bean descriptor for the bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        // Registering the customizer class lets bean tools open SetSessionInfoStepCustomizer to
        // edit this step.
        BeanDescriptor bd = new BeanDescriptor(beanClass, SetSessionInfoStepCustomizer.class);
        bd.setDisplayName("Set Session Info");
        return bd;
    }

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getIcon(int)
     */
    public Image getIcon(int nIconKind) {
        Image img = null;

        // Only the two colour sizes are handled; monochrome kinds fall through and return null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("SetSessionInfoStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("SetSessionInfoStepIconColor32.gif");
        }
        
        return img;
    }
    
    /**
     * Follows the same size rules as getIcon but returns a raw stream resolved relative to this
     * class's package, which the caller must close; it is null for other kinds or a missing
     * resource.
     */
    public InputStream getBitmapInputStream(int nIconKind)
	{
		InputStream stream = null;
		
		if ( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			stream = getClass().getResourceAsStream("SetSessionInfoStepIconColor16.bmp");
		} 
		else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			stream = getClass().getResourceAsStream("SetSessionInfoStepIconColor32.bmp");
		}
		
		return stream;
	}
}
