/*
 * Tests NCAUtil's static reading and editing of the dm_svc.conf that useConf points it at through
 * a system property. It covers which lines count as net services, the accepted port range, where
 * add, modify and delete write, and the refusals that leave the file unchanged.
 */
package com.norrolix.nca.util;

import static com.norrolix.nca.GuiSupport.useConf;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.i18n.Messages;
import com.norrolix.nca.model.NetServiceModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NCAUtilTest {

	@TempDir
	Path dir;

	/**
	 * Builds a model with the given name and each host string parsed by NCAUtil.getHostPortModel,
	 * in order.
	 */
	static NetServiceModel model(String name, String... hosts) {
		NetServiceModel model = new NetServiceModel();
		model.setNetServiceName(name);
		for (String host : hosts) {
			model.getHostPortModelList().add(NCAUtil.getHostPortModel(host));
		}
		return model;
	}

	static List<String> services() {
		return NCAUtil.getNetServiceModelList().stream().map(NCAUtil::getNetServiceModelDesc)
				.collect(Collectors.toList());
	}

	@Test
	void readingSkipsCommentsKeywordsAndServicesWithoutAValidHost() throws Exception {
		useConf(dir, "# A=(127.0.0.1:5236)\n\n  time_zone=(+480)\nLOGIN_MODE=(1)\nNO_VALUE\nEMPTY=()\n"
				+ "NO_PAREN=127.0.0.1:5236\nALL_BAD=(999.1.1.1,localhost,127.0.0.1:80)\n"
				+ " Mixed = ( 127.0.0.1 , bad , [::1]:6000, ::1 ,[::1:6000, [::2] )\n");
		// Only Mixed survives, upper-cased with spaces trimmed. The commented, keyword, valueless,
		// empty and unparenthesised lines give nothing, and ALL_BAD has no usable host. Of Mixed's
		// hosts, bad, the bare ::1 and the unclosed [::1:6000 are dropped.
		assertEquals(List.of("MIXED=(127.0.0.1,[::1]:6000,[::2])"), services());

		System.setProperty("dm.svc.conf", dir.resolve("missing").toString());
		// A missing file yields an empty list rather than an exception.
		assertEquals(List.of(), services());
	}

	@Test
	void portsRunFrom1024To65535() {
		// The bounds are inclusive: 1023 and 65536 fail, 1024 and 65535 pass, and a port too long
		// for an int or not numeric also gives null.
		assertNull(NCAUtil.getHostPortModel("127.0.0.1:1023"));
		assertEquals(1024, NCAUtil.getHostPortModel("127.0.0.1:1024").getPort());
		assertEquals(65535, NCAUtil.getHostPortModel("[::1]:65535").getPort());
		assertNull(NCAUtil.getHostPortModel("127.0.0.1:65536"));
		assertNull(NCAUtil.getHostPortModel("127.0.0.1:66000"));
		assertNull(NCAUtil.getHostPortModel("127.0.0.1:99999999999"));
		assertNull(NCAUtil.getHostPortModel("127.0.0.1:port"));
	}

	@Test
	void addWritesAboveTheFirstSectionOrAtTheEnd() throws Exception {
		Path conf = useConf(dir, "A=(127.0.0.1:5236)\n\n[A]\nX=(1)\n");
		NCAUtil.addNetServiceModel(model("b", "127.0.0.2:5237"));
		// B goes in just above [A], upper-cased, and the blank line that stood there is gone.
		assertEquals("A=(127.0.0.1:5236)\nB=(127.0.0.2:5237)\n[A]\nX=(1)\n", Files.readString(conf));

		Files.delete(conf);
		// With no file, add creates it and appends each entry at the end.
		NCAUtil.addNetServiceModel(model("c", "127.0.0.3"));
		NCAUtil.addNetServiceModel(model("d", "[::1]:6000"));
		assertEquals("C=(127.0.0.3)\nD=([::1]:6000)\n", Files.readString(conf));
	}

	@Test
	void addRefusesANameThatExistsIgnoringCase() throws Exception {
		Path conf = useConf(dir, "SVC_A=(127.0.0.1:5236)\n");
		Exception e = assertThrows(Exception.class, () -> NCAUtil.addNetServiceModel(model("svc_a", "127.0.0.2:5237")));
		assertEquals(Messages.getMessage("nca.util.n_c_a_util.net_service_name_exist", "svc_a"), e.getMessage());
		assertEquals("SVC_A=(127.0.0.1:5236)\n", Files.readString(conf));
	}

	@Test
	void modifyReplacesEveryEntryOfTheNameAndRenamesItsSection() throws Exception {
		Path conf = useConf(dir, "SVC_A=(127.0.0.1:5236)\nsvc_a = (127.0.0.9:5236)\nB=(127.0.0.2:5237)\n[ svc_a ]\nX=(1)\n[B]\n");
		NCAUtil.modifyNetServiceModel(model("SVC_A", "127.0.0.1:5236"), model("New", "[::1]:6000"));
		// Both entries matching ignoring case are replaced, even the one with another host, while
		// the section header takes the new name as typed.
		assertEquals("NEW=([::1]:6000)\nNEW=([::1]:6000)\nB=(127.0.0.2:5237)\n[New]\nX=(1)\n[B]\n", Files.readString(conf));
	}

	@Test
	void deleteRemovesTheExactEntryAndItsSectionUpToTheNextHeader() throws Exception {
		Path conf = useConf(dir, "A=(127.0.0.1:5236)\nA=(bad)\nA=(127.0.0.2:5237)\n[a]\nX=(1)\n[B]\nY=(2)\nB=(127.0.0.3:5238)");
		NCAUtil.delNetServiceModel(model("a", "127.0.0.1:5236"));
		// Only the entry whose host list equals the model's is removed. The [a] section is matched
		// ignoring case and removed with its X line, up to [B].
		assertEquals("A=(bad)\nA=(127.0.0.2:5237)\n[B]\nY=(2)\nB=(127.0.0.3:5238)", Files.readString(conf));
	}

	@Test
	void modifyAndDeleteRefuseANameThatIsNotAnEntry() throws Exception {
		String text = "A=(127.0.0.1:5236)\n[Z]\nX=(1)\n";
		Path conf = useConf(dir, text);
		String notThere = Messages.getMessage("nca.util.n_c_a_util.net_service_name_no_exist_and_can_not_modify",
				"dm_svc.conf", "Z");
		List<String> messages = new ArrayList<String>();
		messages.add(assertThrows(Exception.class,
				() -> NCAUtil.modifyNetServiceModel(model("Z", "127.0.0.1:5236"), model("Y", "127.0.0.1:5236"))).getMessage());
		messages.add(assertThrows(Exception.class, () -> NCAUtil.delNetServiceModel(model("Z", "127.0.0.1:5236"))).getMessage());
		// Z exists only as a section, so both calls refuse it with the same message naming the
		// file and Z.
		assertEquals(List.of(notThere, notThere), messages);
		// the name is there, but no entry has this host list
		assertThrows(Exception.class, () -> NCAUtil.delNetServiceModel(model("A", "127.0.0.9:5236")));
		assertEquals(text, Files.readString(conf));
	}
}
