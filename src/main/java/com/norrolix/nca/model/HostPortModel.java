/*
 * Holds a net service's host and port in two mutable fields; clone returns an independent copy.
 */
package com.norrolix.nca.model;

/**
 * 主机端口实体
 *
 */
public class HostPortModel implements Cloneable{
    /**
     * 主机，IPv6地址用[]包住
     */
    private String host;

    /**
     * 端口号，0表示没有端口
     */
    private int port;

    /**
     * 返回主机
     * @return
     */
    public String getHost() {
        return host;
    }

    /**
     * 设置主机
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 返回端口号
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * 设置端口号
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public HostPortModel clone(){
        // The copy is built anew instead of through super.clone(), so no
        // CloneNotSupportedException arises; only the host string reference is shared, and Java
        // strings are immutable.
        HostPortModel newHostPortModel = new HostPortModel();
        newHostPortModel.setHost(this.host);
        newHostPortModel.setPort(this.port);
        return newHostPortModel;
    }

}
