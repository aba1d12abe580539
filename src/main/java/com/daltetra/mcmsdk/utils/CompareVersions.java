package com.daltetra.mcmsdk.utils;

/**
 * Comparador de versiones.
 * 
 */
public class CompareVersions {

	/**
	 *
	 * Obtenemos solo los numeros y puntos del string que nos envían.
	 * 
	 * @param version
	 *            La versión a limpiar.
	 * @return Nos devuelve la cadena con solo numeros y puntos.
	 */

	private static String getStringWithNumAndDots(String version) {
		// remove every char that is not a digit or a dot
		String clearStringWithDots = version.replaceAll("[^0-9.]", "");
		// Every character except digits and dots is dropped, so "v1.2" becomes "1.2".
		return clearStringWithDots;

	}

	private static int countChars(String str, char ocurrence) {
		int counter = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ocurrence) {
				counter++;
			}
		}
		return counter;
	}

	private static String concatString(int num, String str, String strToAdd) {
		for (int i = 0; i < num; i++) {
			str = str.concat(strToAdd);

		}
		return str;
	}

	/**
	 * Comprobamos si la versión local es mas grande que la recibida.
	 * 
	 * @param vLocal
	 *            Versión local.
	 * @param vRecibida
	 *            Versión recibida.
	 * @return Si es mas grande la versión local.
	 */
	public static boolean str1BiggerStr2(String vLocal, String vRecibida) {
		boolean str1BiggerStr2 = false;

		// strA holds the local version and strB the received one; the dot counters follow the same
		// pairing.
		String strA = getStringWithNumAndDots(vLocal);
		String strB = getStringWithNumAndDots(vRecibida);
		int numDotsStrA = 0;
		int numDotsStrB = 0;
		numDotsStrA = countChars(strA, '.');
		numDotsStrB = countChars(strB, '.');

		// pad the shorter version with ".0" parts so both have the same number of dots
		if (numDotsStrA > numDotsStrB) {
			int diff = numDotsStrA - numDotsStrB;
			// Padding aligns the parts: "1.2" against "1.2.3" becomes "1.2.0", and "1.2" equals
			// "1.2.0".
			strB = concatString(diff, strB, ".0");
		} else if (numDotsStrA < numDotsStrB) {
			int diff = numDotsStrB - numDotsStrA;
			strA = concatString(diff, strA, ".0");
		}

		// compare each part
		String tblA[] = strA.split("\\."); // split with .

		String tblB[] = strB.split("\\.");

		// Parts compare as integers, so "1.10" beats "1.9"; the first differing part decides, and
		// equal versions return false.
		for (int i = 0; i < tblA.length; i++) {
			int v1 = Integer.parseInt(tblA[i]);
			int v2 = Integer.parseInt(tblB[i]);

			if (v1 > v2) {
				str1BiggerStr2 = true;
				break;

			} else if (v2 > v1) {
				break;
			}
		}
		return str1BiggerStr2;
	}

}
