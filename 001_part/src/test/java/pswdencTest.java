import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class pswdencTest {

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			pswdenc.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString().trim();
	}

	@Test
	void printsBase64ShaDigestOfPassword() {
		assertEquals("W6ph5Mm5Pz8GgiULbPgzG37mj9g=", run("password"));
	}

	@Test
	void withoutArgumentPrintsUsage() {
		assertEquals("Parameter Error Param 1=Password String", run());
	}
}
