/*
 * Part of the cloud stand-in (see ShadowEasy4IpComponentApi): draws the picture of a picture-check
 * code, as the vendor cloud sends it to GetImageValidCode. Digits in a 5x7 dot font, each shifted
 * a little, over a few light noise lines; written as PNG with javax.imageio. It also draws the
 * picture of a cloud record (its time in the same digits), which the REST stand-in serves.
 */
package com.mm.easy4IpApi.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class CodePicture {
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};
    private static final int CELL = 4;
    private static final int WIDTH = 124;
    private static final int HEIGHT = 44;
    private static final Random RANDOM = new Random();

    private CodePicture() {
    }

    /** A PNG showing the digits of code. */
    static byte[] png(String code) {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int line = 0; line < 4; line++) {
            int y0 = RANDOM.nextInt(HEIGHT);
            int y1 = RANDOM.nextInt(HEIGHT);
            for (int x = 0; x < WIDTH; x++) {
                img.setRGB(x, y0 + (y1 - y0) * x / WIDTH, 0xC8C8C8);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            int left = 8 + i * 28 + RANDOM.nextInt(4);
            int top = 4 + RANDOM.nextInt(10);
            int color = RANDOM.nextInt(0x60) << 16 | RANDOM.nextInt(0x60) << 8 | RANDOM.nextInt(0x60);
            glyph(img, glyph, left, top, color);
        }
        return write(img, "png");
    }

    /** A cloud record's picture, as JPEG: the digits of its time in white on a dark colour made from its ID. */
    static byte[] recordJpeg(String id, String time) {
        String digits = time.replaceAll("\\D", "");
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int background = Integer.parseInt(CloudStore.md5(id).substring(0, 6), 16) & 0x7F7F7F;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 180; y++) {
                img.setRGB(x, y, background);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            glyph(img, DIGITS[digits.charAt(i) - '0'], 160 - digits.length() * 14 + i * 28, 76, 0xFFFFFF);
        }
        return write(img, "jpg");
    }

    private static void glyph(BufferedImage img, String glyph, int left, int top, int color) {
        for (int cell = 0; cell < glyph.length(); cell++) {
            if (glyph.charAt(cell) == '1') {
                fill(img, left + (cell % 5) * CELL, top + (cell / 5) * CELL, color);
            }
        }
    }

    private static byte[] write(BufferedImage img, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int color) {
        for (int dx = 0; dx < CELL; dx++) {
            for (int dy = 0; dy < CELL; dy++) {
                img.setRGB(x + dx, y + dy, color);
            }
        }
    }
}
