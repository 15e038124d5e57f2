/*
 * Holds one named network service and its list of host-port entries, and can make a copy of both.
 * The getter and setter hand over the list object itself, so a caller that changes a list it got
 * or passed in also changes this model. clone builds a new list filled with each entry's clone.
 */
package com.norrolix.nca.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络服务名实体
 *
 */
public class NetServiceModel implements Cloneable{
    /**
     * 网络服务名
     */
    private String netServiceName;

    /**
     * 网络服务主机端口号列表，至少存在一个, 否则会在初始化的时候被去除
     */
    private List<HostPortModel> hostPortModelList = new ArrayList<HostPortModel>();

    /**
     * 返回网络服务名
     * @return
     */
    public String getNetServiceName() {
        return netServiceName;
    }

    /**
     * 设置网络服务名
     * @param netServiceName
     */
    public void setNetServiceName(String netServiceName) {
        this.netServiceName = netServiceName;
    }

    /**
     * 返回网络服务主机端口号列表
     * @return
     */
    public List<HostPortModel> getHostPortModelList() {
        return hostPortModelList;
    }


    /**
     * 设置网络服务主机端口号列表
     * @param hostPortModelList
     */
    public void setHostPortModelList(List<HostPortModel> hostPortModelList) {
        this.hostPortModelList = hostPortModelList;
    }

    @Override
    public NetServiceModel clone(){
        // Builds a new instance instead of calling super.clone, so the copy never shares this
        // object's list.
        NetServiceModel newNetServiceModel = new NetServiceModel();
        newNetServiceModel.setNetServiceName(this.netServiceName);
        List<HostPortModel> newHostPortModelList = new ArrayList<HostPortModel>();
        for(int i = 0; i < this.hostPortModelList.size(); i++){
            // Entries are cloned one by one in list order, so the copy keeps the same order of
            // hosts.
            newHostPortModelList.add(this.hostPortModelList.get(i).clone());
        }
        newNetServiceModel.setHostPortModelList(newHostPortModelList);
        return newNetServiceModel;
    }

}
