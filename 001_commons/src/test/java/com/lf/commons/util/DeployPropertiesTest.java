package com.lf.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/**
 * The deploy facts are read from a properties stream: the build date as a date, addresses as
 * URLs, anything unreadable as missing.
 */
class DeployPropertiesTest {

	@Test
	void readsDatesAndAddresses() throws Exception {
		String text = "deploy.name = digester\nversion=1.7.2\nbuild.date=2024-03-05\n"
			+ "homepage.url=https://example.org/home\npurchase.url=not a url\n";
		DeployProperties props = new DeployProperties(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));

		assertEquals("digester", props.getDeployName());
		assertEquals("2024-03-05", new SimpleDateFormat("yyyy-MM-dd").format(props.getBuildDate()));
		assertEquals("https://example.org/home", props.getHomepage().toString());
		assertNull(props.getPurchaseUrl(), "a malformed address counts as missing");
		assertNull(props.getProductUrl());
	}
}
