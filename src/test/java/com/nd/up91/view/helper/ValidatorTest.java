/*
 * Plain JUnit tests of Validator's rules for user names, passwords and nicknames. Each test checks
 * accepted and rejected inputs, then checks the message getResult gives for the last failed check.
 */
package com.nd.up91.view.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {
    private final Validator mValidator = new Validator();

    @Test
    public void usernameIsAnAccountNameOrAnEmail() {
        assertTrue(mValidator.validateUsername("abc_12"));
        assertTrue(mValidator.validateUsername("a.b@example.com"));
        assertFalse(mValidator.validateUsername("abc"));
        assertFalse(mValidator.validateUsername("有中文的帐号"));
        assertFalse(mValidator.validateUsername(""));
        // getResult reflects only the last call, on the empty name, so it gives the prompt to
        // enter an account rather than a format message.
        assertEquals("请输入帐号", mValidator.getResult());
    }

    @Test
    public void passwordIsSixToSixteenWithoutSpaces() {
        assertTrue(mValidator.validatePassword("secret"));
        assertFalse(mValidator.validatePassword("short"));
        assertFalse(mValidator.validatePassword("has space"));
        // This password has 17 characters, one past the 16 allowed.
        assertFalse(mValidator.validatePassword("12345678901234567"));
        assertEquals("密码应为6-16位，不能含有空格", mValidator.getResult());
    }

    @Test
    public void nicknameIsNotBlankNorTooLong() {
        assertTrue(mValidator.validateNickName("小明"));
        assertFalse(mValidator.validateNickName("  "));
        // This nickname has 17 characters, one past the 16 allowed.
        assertFalse(mValidator.validateNickName("一二三四五六七八九十一二三四五六七"));
        assertEquals("昵称不能超过16个字", mValidator.getResult());
    }
}
