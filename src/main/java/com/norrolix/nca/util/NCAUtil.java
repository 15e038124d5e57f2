/*
 * Reads and rewrites the dm_svc.conf file whose path comes from SystemUtil, treating lines shaped
 * like NAME=(host:port,...) as network services. Parsing goes from the whole file, to one line, to
 * one host entry, and drops anything invalid at each level. The describe methods turn models back
 * into that line format. add, modify and delete each first check existence against a fresh parse,
 * then read the raw lines again, rebuild the whole text in a StringBuilder and write it back in
 * one call.
 */
package com.norrolix.nca.util;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.nca.model.HostPortModel;
import com.norrolix.nca.model.NetServiceModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NCAUtil {

    private static final Log log = LogFactory.getLog(NCAUtil.class);
    /**
     * Keys that are settings, not service names: a line whose key, upper-cased, is in this list is
     * never read as a service. getDmSvcConfKeywords returns this same list, so a caller that adds
     * to it changes parsing everywhere.
     */
    private static List<String> KEY_WORD_LIST = new ArrayList<String>();
    
    static{
        if(KEY_WORD_LIST.size() == 0){
            KEY_WORD_LIST.add("TIME_ZONE");
            KEY_WORD_LIST.add("LANGUAGE");
            KEY_WORD_LIST.add("CHAR_CODE");
            KEY_WORD_LIST.add("COMPRESS_MSG");
            KEY_WORD_LIST.add("LOGIN_ENCRYPT");
            KEY_WORD_LIST.add("DIRECT");
            KEY_WORD_LIST.add("DEC2DOUB");
            KEY_WORD_LIST.add("KEYWORDS");
            KEY_WORD_LIST.add("ENABLE_RS_CACHE");
            KEY_WORD_LIST.add("RS_CACHE_SIZE");
            KEY_WORD_LIST.add("RS_REFRESH_FREQ");
            KEY_WORD_LIST.add("LOGIN_MODE");
            KEY_WORD_LIST.add("SWITCH_TIME");
            KEY_WORD_LIST.add("SWITCH_INTERVAL");
            KEY_WORD_LIST.add("RW_SEPARATE");
            KEY_WORD_LIST.add("RW_PERCENT");
            KEY_WORD_LIST.add("DUMMY");
            KEY_WORD_LIST.add("DPC_TRACE");
            KEY_WORD_LIST.add("ENABLE_SSL");
            KEY_WORD_LIST.add("SSL_CONFIG");
            KEY_WORD_LIST.add("TRACE");
        }
    }

    public static List<String> getDmSvcConfKeywords(){
        return KEY_WORD_LIST;
    }

    /**
     * Returns services in file order. Lines that do not parse, including "[name]" group headers,
     * which have no '=', are dropped without notice. If reading fails, the error is logged and the
     * still-empty list is returned.
     */
    private static List<NetServiceModel> getNetServiceModelList(File dmSvcConf){
        List<NetServiceModel> netServiceModelList = new ArrayList<NetServiceModel>();
        try {
            List<String> lineStrList = FileUtil.readLines(dmSvcConf);
            for(int i = 0; i < lineStrList.size(); i++){
                String tmpStr = StringUtil.trimToEmpty(lineStrList.get(i));
                // Only a '#' as the first non-blank character marks a comment; a '#' later in a
                // line stays part of the value.
                if(StringUtil.isEmpty(tmpStr) || tmpStr.charAt(0) == '#'){
                    continue;
                }
                NetServiceModel netServiceModel = getNetServiceModel(tmpStr);
                if(netServiceModel != null){
                    netServiceModelList.add(netServiceModel);
                }
            }
        } catch (IOException e) {
            log.error(Messages.getMessage("nca.util.n_c_a_util.failed_to_resolve_file", "dm_svc.conf"), e);
        }
        return netServiceModelList;
    }

    private static NetServiceModel getNetServiceModel(String tmpStr){
        // Splits at the first '=' only, so any later '=' stays in the value.
        int index = tmpStr.indexOf('=');
        if(index == -1){
            return null;
        }
        String key = StringUtil.trimToEmpty(tmpStr.substring(0, index));
        // The key is upper-cased only for this check, so "trace=1" is skipped too; the service
        // keeps its name in the original case.
        if(getDmSvcConfKeywords().contains(key.toUpperCase())){
            return null;
        }
        String value = StringUtil.trimToEmpty(tmpStr.substring(index + 1));
        // A value of "()" or shorter has nothing inside the parentheses.
        if(value.length() <= 2){
            return null;
        }
        if(!(value.charAt(0) == '(' && value.charAt(value.length() - 1) == ')')){
            return null;
        }
        value = StringUtil.trimToEmpty(value.substring(1, value.length() - 1));
        // split drops trailing empty strings, so an inner text of "," gives length 0 here, while
        // "a,,b" gives an empty middle entry that getHostPortModel rejects.
        String[] valueArr = value.split(",");
        if(valueArr.length == 0){
            return null;
        }
        List<HostPortModel> hostPortModelList = new ArrayList<HostPortModel>();
        for(int j = 0 ; j < valueArr.length; j++){
            String oneValue = StringUtil.trimToEmpty(valueArr[j]);
            HostPortModel hostPortModel = getHostPortModel(oneValue);
            if(hostPortModel != null){
                hostPortModelList.add(hostPortModel);
            }
        }

        // A line with no valid host is dropped entirely, so every parsed service has at least one
        // host.
        if(hostPortModelList.size() == 0){
            return null;
        }
        NetServiceModel netServiceModel = new NetServiceModel();
        netServiceModel.setNetServiceName(key);
        netServiceModel.setHostPortModelList(hostPortModelList);
        return netServiceModel;
    }

    public static HostPortModel getHostPortModel(String str){
        if(StringUtil.isEmpty(str)){
            return null;
        }
        String host = "";
        int port = 0;
        // A host ending in ']' is a bracketed IPv6 address without a port; otherwise lastIndexOf
        // keeps the colons inside a bracketed IPv6 address in the host part.
        int tmpIndex = str.endsWith("]") ? -1 : str.lastIndexOf(':');
        if(tmpIndex == -1){
            host = str;
        }else{
            host = str.substring(0, tmpIndex);
            String portStr = str.substring(tmpIndex + 1);
            if(!StringUtil.isInteger(portStr)){
                return null;
            }
            port = Integer.valueOf(portStr);
            if(port < 1024 || port > 65535){
                return null;
            }
        }
        // 如果是ipv6地址，看是否被 []包住
        if(host.contains(":")){
            // Example: unbracketed "::1:5236" splits into host "::1" and port 5236, then fails
            // here because the host has ':' but no brackets.
            if(!host.startsWith("[") || !host.endsWith("]")){
                return null;
            }
        }
        // The final check on the host text is left to StringUtil.isValidIP.
        if(!StringUtil.isValidIP(host)){
            return null;
        }
        HostPortModel hostPortModel = new HostPortModel();
        hostPortModel.setHost(host);
        hostPortModel.setPort(port);
        return hostPortModel;
    }

    /**
     * 获取网络服务列表
     * @return
     */
    public static List<NetServiceModel> getNetServiceModelList(){
        // A missing path, or one that names a directory, yields an empty list, so callers see "no
        // file" as "no services".
        File dmSvcConfFile = new File(SystemUtil.getDmSvcConfFilePath());
        if(dmSvcConfFile.isFile() && dmSvcConfFile.exists()){
            return getNetServiceModelList(dmSvcConfFile);
        }else{
            return new ArrayList<NetServiceModel>();
        }
    }

    /**
     * 获取主机端口列表描述 比如 127.0.0.1:5236,203.0.113.1:5236
     * @param hostPortModelList
     * @return
     */
    public static String getHostPortListDesc(List<HostPortModel> hostPortModelList){
        StringBuilder sb = new StringBuilder();
        for(int i = 0;  i < hostPortModelList.size(); i++){
            HostPortModel hostPortModel = hostPortModelList.get(i);
            sb.append(getHostPortDesc(hostPortModel));
            if(i != hostPortModelList.size() - 1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 获取主机端口描述 比如 127.0.0.1:5236
     * @param hostPortModel
     * @return
     */
    public static String getHostPortDesc(HostPortModel hostPortModel){
        if(StringUtil.isEmpty(hostPortModel.getHost())){
            return "";
        }
        // Port 0 is left out, matching getHostPortModel, which sets 0 when no port is written. A
        // written entry therefore reads back the same.
        return hostPortModel.getHost() + (hostPortModel.getPort() == 0 ? "" : (":"+hostPortModel.getPort()));
    }

    /**
     * 获取网络服务名描述 比如 NS_5236=(127.0.0.1:5236)
     * @param netServiceModel
     * @return
     */
    public static String getNetServiceModelDesc(NetServiceModel netServiceModel){
        StringBuilder sb = new StringBuilder();
        // The name is upper-cased on output, so written lines always use upper-case names. Lookups
        // elsewhere compare names ignoring case.
        sb.append(netServiceModel.getNetServiceName().toUpperCase()).append("=(").append(getHostPortListDesc(netServiceModel.getHostPortModelList())).append(")");
        return sb.toString();
    }

    /**
     * 添加网络服务名
     * @param netServiceModel
     */
    public static void addNetServiceModel(NetServiceModel netServiceModel) throws Exception{
        // The duplicate check ignoring case covers only lines that parse as services; a "[name]"
        // header or an invalid line with the same key does not block the add.
        List<NetServiceModel> netServiceModelList = getNetServiceModelList();
        for(int i = 0; i < netServiceModelList.size(); i++){
            NetServiceModel tmpNetServiceModel = netServiceModelList.get(i);
            if(tmpNetServiceModel.getNetServiceName().equalsIgnoreCase(netServiceModel.getNetServiceName())){
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.net_service_name_exist", netServiceModel.getNetServiceName()));
            }
        }

        boolean hasWrited = false;
        StringBuilder sb = new StringBuilder();
        try {
            File dmSvcConfFile = new File(SystemUtil.getDmSvcConfFilePath());
            if(dmSvcConfFile.exists() && dmSvcConfFile.isFile()){
                List<String> lineStrList = FileUtil.readLines(dmSvcConfFile);
                for(int i = 0; i < lineStrList.size(); i++){
                    String oldStr = lineStrList.get(i);
                    String newStr = StringUtil.trimToEmpty(oldStr);
                    // Blank lines are dropped from the rewritten file. Because of this, newStr is
                    // never empty further down, and every kept line, the last one included, ends
                    // with a separator.
                    if(StringUtil.isEmpty(newStr)){
                        continue;
                    }
                    // 写在第一个分组之前
                    if(!hasWrited && newStr.charAt(0) == '['){
                        // Placed before the first line starting with '[', so the new entry stays
                        // above all groups.
                        sb.append(getNetServiceModelDesc(netServiceModel)).append(SystemUtil.LINE_SEPARATOR);
                        hasWrited = true;
                    }
                    sb.append(oldStr);
                    if(i != (lineStrList.size() - 1) || (i == (lineStrList.size() - 1) && StringUtil.isNotEmpty(newStr))){
                        sb.append(SystemUtil.LINE_SEPARATOR);
                    }
                }
                // No group header was found, so the entry goes at the end.
                if(!hasWrited){
                    sb.append(getNetServiceModelDesc(netServiceModel)).append(SystemUtil.LINE_SEPARATOR);
                }
            }else{
                // With no existing file, the text written is only the new line.
                sb.append(getNetServiceModelDesc(netServiceModel)).append(SystemUtil.LINE_SEPARATOR);
            }
            FileUtil.writeText(dmSvcConfFile, sb.toString());
        } catch (IOException e) {
            // An I/O failure, in reading or in writing, is rethrown as a plain Exception with a
            // localized message and the cause attached.
            throw new Exception(Messages.getMessage("nca.util.n_c_a_util.failed_to_modify_file", "dm_svc.conf"), e);
        }

    }

    /**
     * 修改网络服务名
     * @param oldNetServiceModel 老的服务名
     * @param newNetServiceModel 新的服务名
     * @throws Exception
     */
    public static void modifyNetServiceModel(NetServiceModel oldNetServiceModel, NetServiceModel newNetServiceModel) throws Exception {
        boolean hasOldNetServiceModel = false;
        // This pass only proves that the old name parses as a service; the rewrite below works on
        // the raw lines.
        List<NetServiceModel> netServiceModelList = getNetServiceModelList();
        for(int i = 0; i < netServiceModelList.size(); i++){
            NetServiceModel tmpNetServiceModel = netServiceModelList.get(i);
            if(tmpNetServiceModel.getNetServiceName().equalsIgnoreCase(oldNetServiceModel.getNetServiceName())){
                hasOldNetServiceModel = true;
                break;
            }
        }
        if(!hasOldNetServiceModel){
            throw new Exception(Messages.getMessage("nca.util.n_c_a_util.net_service_name_no_exist_and_can_not_modify", "dm_svc.conf", oldNetServiceModel.getNetServiceName()));
        }else{
            boolean hasWrited = false;
            StringBuilder sb = new StringBuilder();
            File dmSvcConfFile = new File(SystemUtil.getDmSvcConfFilePath());
            if(!dmSvcConfFile.exists() || !dmSvcConfFile.isFile()){
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.file_is_not_exist", dmSvcConfFile.getPath()));
            }
            try {
                List<String> lineStrList = FileUtil.readLines(dmSvcConfFile);
                for(int i = 0; i < lineStrList.size(); i++){
                    String oldStr = lineStrList.get(i);
                    String newStr = StringUtil.trimToEmpty(oldStr);
                    int index = newStr.indexOf('=');
                    if(index == -1){
                        // A "[old]" header is renamed to "[new]" in the new name's own case, not
                        // upper-cased. The brackets' inside is trimmed, so "[ ns1 ]" also matches.
                        // A header match alone does not set hasWrited.
                        if(newStr.length() >= oldNetServiceModel.getNetServiceName().length() + 2 && newStr.charAt(0) == '[' && newStr.charAt(newStr.length() - 1) == ']' && StringUtil.trimToEmpty(newStr.substring(1, newStr.length() - 1)).equalsIgnoreCase(oldNetServiceModel.getNetServiceName())){
                            sb.append("[").append(newNetServiceModel.getNetServiceName()).append("]").append(SystemUtil.LINE_SEPARATOR);
                        }else{
                            sb.append(oldStr);
                            if(i != (lineStrList.size() - 1) || (i == (lineStrList.size() - 1) && StringUtil.isNotEmpty(newStr))){
                                sb.append(SystemUtil.LINE_SEPARATOR);
                            }
                        }
                    }else{
                        String key = StringUtil.trimToEmpty(newStr.substring(0, index));
                        // Every line whose key matches is replaced, so if several lines share the
                        // old name, each becomes the new description.
                        if(key.equalsIgnoreCase(oldNetServiceModel.getNetServiceName())){
                            sb.append(getNetServiceModelDesc(newNetServiceModel)).append(SystemUtil.LINE_SEPARATOR);
                            hasWrited = true;
                        }else{
                            sb.append(oldStr);
                            if(i != (lineStrList.size() - 1) || (i == (lineStrList.size() - 1) && StringUtil.isNotEmpty(newStr))){
                                sb.append(SystemUtil.LINE_SEPARATOR);
                            }
                        }
                    }
                }
                // The file is written only when at least one entry line was replaced. Otherwise it
                // stays untouched, and the exception below is thrown even if a header matched.
                if(hasWrited){
                    FileUtil.writeText(dmSvcConfFile, sb.toString());
                }
            } catch (IOException e) {
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.failed_to_modify_file", "dm_svc.conf"), e);
            }
            if(!hasWrited){
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.net_service_name_no_exist_and_can_not_modify", "dm_svc.conf", oldNetServiceModel.getNetServiceName()));
            }
        }
    }

    /**
     * 删除网络服务名
     * @param netServiceModel 要删除的网络服务名
     * @throws Exception
     */
    public static void delNetServiceModel(NetServiceModel netServiceModel) throws Exception {
        boolean hasNetServiceModel = false;
        List<NetServiceModel> netServiceModelList = getNetServiceModelList();
        for(int i = 0; i < netServiceModelList.size(); i++){
            NetServiceModel tmpNetServiceModel = netServiceModelList.get(i);
            if(tmpNetServiceModel.getNetServiceName().equalsIgnoreCase(netServiceModel.getNetServiceName())){
                hasNetServiceModel = true;
                break;
            }
        }

        if(!hasNetServiceModel){
            throw new Exception(Messages.getMessage("nca.util.n_c_a_util.net_service_name_no_exist_and_can_not_modify","dm_svc.conf", netServiceModel.getNetServiceName()));
        }else{
            File dmSvcConfFile = new File(SystemUtil.getDmSvcConfFilePath());
            if(!dmSvcConfFile.exists() || !dmSvcConfFile.isFile()){
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.file_is_not_exist", dmSvcConfFile.getPath()));
            }
            boolean hasDelete = false;
            // True while inside the "[name]" group being removed. Every line in the group,
            // settings and comments alike, is dropped until the next header.
            boolean startGroup = false;
            StringBuilder sb = new StringBuilder();
            try {
                List<String> lineStrList = FileUtil.readLines(dmSvcConfFile);
                for(int i = 0; i < lineStrList.size(); i++){
                    String oldStr = lineStrList.get(i);
                    String newStr = StringUtil.trimToEmpty(oldStr);
                    int index = newStr.indexOf('=');
                    boolean isAppendStr = false;
                    if(index == -1){
                        if(!startGroup && newStr.length() >= netServiceModel.getNetServiceName().length() + 2 && newStr.charAt(0) == '[' && newStr.charAt(newStr.length() - 1) == ']' && StringUtil.trimToEmpty(newStr.substring(1, newStr.length() - 1)).equalsIgnoreCase(netServiceModel.getNetServiceName())){
                            startGroup = true;
                        }else if(startGroup && !newStr.isEmpty() && newStr.charAt(0) == '[' && newStr.charAt(newStr.length() - 1) == ']'){
                            startGroup = false;
                            isAppendStr = true;
                        }else{
                            isAppendStr = true;
                        }
                    }else{
                        if(!startGroup){
                            String key = StringUtil.trimToEmpty(newStr.substring(0, index));
                            // A same-name line with a different host list, or with no valid
                            // host, is kept, so only the exact entry given is removed. Both sides
                            // are compared through their descriptions, so spacing and case in the
                            // file don't matter.
                            if (key.equalsIgnoreCase(netServiceModel.getNetServiceName())
                                    && getNetServiceModel(newStr) != null
                                    && getNetServiceModelDesc(getNetServiceModel(newStr)).equalsIgnoreCase(getNetServiceModelDesc(netServiceModel))) {
                                hasDelete = true;
                                // continue skips the append step below, so the matching line
                                // leaves no separator behind.
                                continue;
                            } else {
                                isAppendStr = true;
                            }
                        }else{
                            isAppendStr = true;
                        }

                    }
                    // 被删除分组内的行不保留
                    if(isAppendStr && !startGroup){
                        sb.append(oldStr);
                        // Each kept line except the file's last gets a separator. If the final
                        // lines are dropped, the text ends with the separator after the last kept
                        // line.
                        if(i != (lineStrList.size() - 1)){
                            sb.append(SystemUtil.LINE_SEPARATOR);
                        }
                    }
                }
                // The file is written only when an entry line was removed. A matching group header
                // on its own does not count, and in that case the file is left unchanged and the
                // exception below is thrown.
                if (hasDelete) {
                    FileUtil.writeText(dmSvcConfFile, sb.toString());
                }
            } catch (IOException e) {
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.failed_to_modify_file","dm_svc.conf"), e);
            }
            if (!hasDelete) {
                throw new Exception(Messages.getMessage("nca.util.n_c_a_util.net_service_name_no_exist_and_can_not_modify","dm_svc.conf", netServiceModel.getNetServiceName()));
            }
        }
    }

    public static void main(String[] args) {
    }
}
