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
 * Get Session step BeanInfo.
 */
public class GetSessionStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Name of icon image, sans file type and size.
     */
    private static final String ICON_NAME = "GetSession";

    private final Class beanClass = GetSessionStep.class;


    /**
     * Gets the bean's <code>BeanInfo</code>s.
     *
     * @return an array of <code>BeanInfo</code> objects
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }


    /**
     * Gets the bean's <code>BeanDescriptor</code>.
     *
     * @return BeanDescriptor describing the editable properties of this bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                                               GetSessionStepCustomizer.class);
        bd.setDisplayName("Get Session");
        return bd;
    }


    /**
     * Gets the bean's icon.
     *
     * @param nIconKind  The kind of icon requested. This should be one (and only
     *                   one) of:
     *
     *                           java.beans.BeanInfo.ICON_COLOR_16x16
     *                           java.beans.BeanInfo.ICON_COLOR_32x32
     *                           java.beans.BeanInfo.ICON_MONO_16x16
     *                           java.beans.BeanInfo.ICON_MONO_32x32
     *
     * @return A loaded bitmap icon object (or <code>null</code> if there is no
     *         icon).
     */
    public Image getIcon(int nIconKind) {
        Image img = null;

        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage(ICON_NAME + "StepIconColor16.gif");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage(ICON_NAME + "StepIconColor32.gif");
        }
        return img;
    }


    /**
     * Returns a bitmap icon.
     *
     * @param nIconKind  The kind of icon requested. This should be one (and
     *                   only one) of:
     * <p>
     *                         java.beans.BeanInfo.ICON_COLOR_16x16
     *                         java.beans.BeanInfo.ICON_COLOR_32x32
     *                         java.beans.BeanInfo.ICON_MONO_16x16
     *                         java.beans.BeanInfo.ICON_MONO_32x32
     *
     * @return An inputstream to the bitmap or <code>null</code>.
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;

        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = this.getClass().getResourceAsStream(ICON_NAME + "StepIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = this.getClass().getResourceAsStream(ICON_NAME + "StepIconColor32.bmp");
        }
        return fs;
    }

}
