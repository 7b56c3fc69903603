package com.lf.vfslib.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;
import org.junit.jupiter.api.Test;

import com.lf.vfslib.core.VFSLibSettings;

/**
 * The rules of the VFS replacement that the digest jobs rest on.
 */
class VFSUtilsTest {

	@Test
	void displayUrisDropThePasswordAndOptionallyTheUser() {
		assertEquals("ftp://host:21/a/b.md5", VFSUtils.stripCredentials("ftp://root:s%40cret@host:21/a/b.md5", false));
		assertEquals("ftp://root@host:21/a/b.md5", VFSUtils.stripCredentials("ftp://root:s%40cret@host:21/a/b.md5", true));
		assertEquals("sftp://host/x", VFSUtils.stripCredentials("sftp://user@host/x", false));
		assertEquals("zip:ftp://u@host/a.zip!/b", VFSUtils.stripCredentials("zip:ftp://u:p@host/a.zip!/b", true));
		assertEquals("http://host:8080/a@b", VFSUtils.stripCredentials("http://host:8080/a@b", false));
		assertEquals("file:///tmp/a", VFSUtils.stripCredentials("file:///tmp/a", false));
	}

	@Test
	void comparatorKeysFilesByTheirCaseSensitiveUri() throws Exception {
		VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		FileObject a = manager.resolveFile("ram:///dir/a.txt");
		FileObject upperA = manager.resolveFile("ram:///dir/A.txt");
		FileObject b = manager.resolveFile("ram:///dir/b.txt");
		TreeMap<FileObject, String> map = new TreeMap<>(VFSUtils.getFileObjectComparator());
		map.put(b, "b");
		map.put(a, "a");
		map.put(upperA, "A");
		map.put(manager.resolveFile("ram:///dir/../dir/a.txt"), "a again");
		assertEquals(3, map.size());
		assertEquals("a again", map.get(a));
		assertEquals(upperA, map.firstKey());
		Vector<FileObject> list = new Vector<>();
		list.add(manager.resolveFile("ram:///dir/a.txt"));
		assertTrue(VFSUtils.contains(list, a));
		assertFalse(VFSUtils.contains(list, upperA));
	}

	@Test
	void knownFileTypeAnswersWithoutResolving() {
		VFSURI uri = new VFSURI("ftp://unreachable.invalid/a.txt");
		uri.setFileType(FileType.FILE);
		assertTrue(VFSUtils.isFile(uri, false));
		assertFalse(VFSUtils.isDirectory(uri, true));
	}
}
