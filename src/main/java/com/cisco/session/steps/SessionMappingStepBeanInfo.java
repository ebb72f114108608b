package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SessionMappingStepBeanInfo extends SimpleBeanInfo
                                        implements WFJBStepUISupport
{

  private static final String ICON_NAME = "SessionMapping";

  private final Class beanClass = SessionMappingStep.class;

  /**
   * Gets the parent's <TT>BeanInfo</TT> objects.
   * @return the BeanInfo parent object
   */
  public BeanInfo [] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo [] bi = new BeanInfo[1];
      bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );
      return bi;
    }
    catch ( IntrospectionException e)
    {
      throw new Error(e.toString());
    }
  }


  /**
   * Provides access to BeanDescriptor information
   * @return the BeanDescriptor object for this bean
   */
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor( beanClass,SessionMappingStepCustomizer.class);
    bd.setDisplayName(SessionMappingStep.STEP_NAME);
    return bd;
  }

  /**
   * Method to return a image based on iconKind
   * @return the icon image for this bean
   */
  public Image getIcon( int nIconKind )
  {
      Image img = null;

      if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
      {
         img = loadImage("SessionMappingStepIconColor16.gif");
      }
      else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
      {
          img = loadImage("SessionMappingStepIconColor32.gif");
      }
      return(img);
  }

  /**
   * Method to return a bitmap stream based on iconKind
   * @return the icon bitmap stream for this bean
   */
  public InputStream getBitmapInputStream(int nIconKind) 
  {
      InputStream fs = null;

      if(nIconKind == ICON_COLOR_16x16)
          fs = this.getClass().getResourceAsStream("SessionMappingStepIconColor16.bmp");
      else if (nIconKind == ICON_COLOR_32x32)
          fs = this.getClass().getResourceAsStream("SessionMappingStepIconColor32.bmp");
          
      return fs;
  }




}
