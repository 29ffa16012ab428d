/*
 * Turns lists of ClassFicationBean or NearByBean into lists of LinkageWindowBean, one output per
 * input in the same order. Each conversion takes the first fdata entry as the left item and builds
 * one right item per child record, so the right list keeps the child order. Only the two public
 * list methods are reachable from outside, and the two private overloads do the work for each
 * item.
 */
package com.quavovia.home.utils;

import com.quavovia.home.bean.ClassFicationBean;
import com.quavovia.home.bean.LinkageWindowBean;
import com.quavovia.home.bean.NearByBean;

import java.util.ArrayList;
import java.util.List;

public class LinkageConverter {

    /**
     * From categories, the left id and name come from fdata index 0 and each right id and name
     * from one data entry; latitude, longitude and the choose flag stay at their defaults.
     */
    private static LinkageWindowBean toLinkageWindow(ClassFicationBean classFicationBean){
        LinkageWindowBean linkageWindowBean=new LinkageWindowBean();
        LinkageWindowBean.LeftBean leftBean = new LinkageWindowBean.LeftBean();
        // Throws IndexOutOfBoundsException when fdata is empty and NullPointerException when it is
        // null; any fdata entries after the first are ignored.
        leftBean.setId(classFicationBean.getFdata().get(0).getId());
        leftBean.setLeft_name(classFicationBean.getFdata().get(0).getType_name());

        List<LinkageWindowBean.RightBean> rightBeanList = new ArrayList<>();
        // An empty data list yields an empty right list, not null.
        for ( int i=0;i<classFicationBean.getData().size();i++){
            LinkageWindowBean.RightBean rightBean = new LinkageWindowBean.RightBean();
            rightBean.setId(classFicationBean.getData().get(i).getId());
            rightBean.setRight_name(classFicationBean.getData().get(i).getType_name());
            rightBeanList.add(rightBean);
        }

        linkageWindowBean.setLeftBean(leftBean);
        linkageWindowBean.setRightBeanList(rightBeanList);
        return linkageWindowBean;

    }
    /**
     * From areas, the same pattern uses zone as the name and also copies each child's latitude and
     * longitude. For example, fdata [{id "3", zone "A"}] with two child zones gives the left item
     * 3/A and two right items in child order.
     */
    private static LinkageWindowBean toLinkageWindow(NearByBean nearByBean){
        LinkageWindowBean linkageWindowBean=new LinkageWindowBean();
        LinkageWindowBean.LeftBean leftBean = new LinkageWindowBean.LeftBean();
        leftBean.setId(nearByBean.getFdata().get(0).getId());
        leftBean.setLeft_name(nearByBean.getFdata().get(0).getZone());

        List<LinkageWindowBean.RightBean> rightBeanList=new ArrayList<>();
        for (int i=0;i<nearByBean.getChild_zone().size();i++){
            LinkageWindowBean.RightBean rightBean = new LinkageWindowBean.RightBean();
                rightBean.setId(nearByBean.getChild_zone().get(i).getId());
                rightBean.setRight_name(nearByBean.getChild_zone().get(i).getZone());
                rightBean.setLatitude(nearByBean.getChild_zone().get(i).getLatitude());
                rightBean.setLongitude(nearByBean.getChild_zone().get(i).getLongitude());
                rightBeanList.add(rightBean);
        }

        linkageWindowBean.setLeftBean(leftBean);
        linkageWindowBean.setRightBeanList(rightBeanList);
        return linkageWindowBean;

    }

    /**
     * A null input list throws at size(), and an empty one returns an empty list; each element
     * goes through the NearByBean overload.
     */
    public static List<LinkageWindowBean> convertNearByList(List<NearByBean> nearByBean){
        List<LinkageWindowBean> linkageWindowBeen=new ArrayList<>();
        for (int i=0;i<nearByBean.size();i++) {
            LinkageWindowBean linkageWindowBean=toLinkageWindow(nearByBean.get(i));
            linkageWindowBeen.add(linkageWindowBean);
        }
        return  linkageWindowBeen;
    }
    /**
     * Same loop for ClassFicationBean; if one element fails, the whole call throws and returns no
     * partial result.
     */
    public static List<LinkageWindowBean> convertClassFicationList(List<ClassFicationBean> classFicationBeanList){
        List<LinkageWindowBean> linkageWindowBeanList=new ArrayList<>();
        for (int i=0;i<classFicationBeanList.size();i++){
            LinkageWindowBean linkageWindowBean=toLinkageWindow(classFicationBeanList.get(i));
            linkageWindowBeanList.add(linkageWindowBean);
        }
        return linkageWindowBeanList;

    }
}
