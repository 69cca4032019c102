/*
 * Extracts an "index.dat" entry from a zip archive that is XOR-masked behind a four-byte header,
 * and keeps its bytes for toString. Callers set the key with setKey, then load data through
 * loadFromFile, loadFromStream or parseIndex. These read the data into memory, check the header,
 * unmask the rest in place and scan the zip entries. Read and zip errors print a stack trace and
 * give false rather than throwing.
 */
package cn.elvetro.manga.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class EncryptedIndexReader
{
	/**
	 * Assembled little-endian, so it matches data whose first four bytes are 'A', 'K', 'U', 'B'.
	 */
	private final int magic = 'A' | ('K' << 8) | ('U' << 16) | ('B' << 24);
	private final String indexFileName = "index.dat";
	
	private byte [] xorKey = null;
	private byte [] indexData = null;

	/**
	 * Returns null for a null stream or on any read error, discarding any bytes already read.
	 */
	private static byte [] readAll ( InputStream is )
	{
		byte [] tmp = null;
		if ( is != null )
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream ( );
			byte [] buffer = new byte [1024];
			
			try
			{
				int len;
				while ( ( len = is.read ( buffer ) ) != -1 )
					baos.write ( buffer, 0, len );
				tmp = baos.toByteArray ();
				baos.close ();
			}
			catch ( IOException e )
			{
				e.printStackTrace ();
			}
		}
		return tmp;
	}
	
	public final void setKey ( int k1, int k2 )
	{
		// Bytes 0-3 hold k2 from its lowest byte up, and bytes 4-7 hold k1 the same way; e.g. k2 =
		// 0x04030201 fills 01 02 03 04.
		xorKey = new byte[8];
		
		xorKey[0] = ( byte )k2; k2 >>= 8;
		xorKey[1] = ( byte )k2; k2 >>= 8;
		xorKey[2] = ( byte )k2; k2 >>= 8;
		xorKey[3] = ( byte )k2;
		
		xorKey[0 + 4] = ( byte )k1; k1 >>= 8;
		xorKey[1 + 4] = ( byte )k1; k1 >>= 8;
		xorKey[2 + 4] = ( byte )k1; k1 >>= 8;
		xorKey[3 + 4] = ( byte )k1;
	}
	
	public final boolean loadFromStream ( InputStream is )
	{
		// A null stream gives false without parsing.
		return is != null ? parseIndex ( readAll(is) ) : false;
	}
	
	public final boolean loadFromFile ( String path )
	{
		boolean ret = false;
		FileInputStream fis = null;
		if ( path != null )
		{
			try
			{
				fis = new FileInputStream ( path );
				ret = loadFromStream ( fis );
			} 
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if ( fis != null )
				{
					try
					{
						fis.close ();
					}
					catch ( IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}
	
	public final boolean parseIndex ( byte [] rawData )
	{
		boolean ret = false;
		ByteArrayInputStream bais = null;
		BufferedInputStream bis = null;
		ZipInputStream zis = null;

		try
		{
			boolean encrypted = false;
			// Data that is null, shorter than 4 bytes or lacking the header leaves encrypted
			// false, so the method returns false.
			if ( rawData != null )
			{
				if ( rawData.length > 3 )
				{
					int data = rawData [3];
					data <<= 8;
					data |= rawData [2];
					data <<= 8;
					data |= rawData [1];
					data <<= 8;
					data |= rawData [0];
					if ( data == magic )
						encrypted = true;
				}
			}
			
			if ( encrypted )
			{
				// The key repeats every 8 bytes starting after the header, so byte 4 uses key[0]
				// and byte 12 uses key[0] again. rawData is changed in place. setKey must have
				// been called first; otherwise xorKey is null and a NullPointerException escapes.
				for ( int i = 4; i < rawData.length; i++ )
					rawData[i] ^= xorKey [(i - 4) % 8];
				
				bais = new ByteArrayInputStream ( rawData, 4, rawData.length - 4 );
				bis = new BufferedInputStream ( bais );
				zis = new ZipInputStream ( bis );
				
				ZipEntry ze = null;
				// Only the first entry named index.dat is read; if none matches, ret stays false.
				while ( ( ze = zis.getNextEntry() ) != null )
				{
					if ( ze.getName().equals(indexFileName) )
					{
						indexData = readAll ( zis );
						if ( indexData != null )
							ret = true;
						break;
					}
				}
			}
		}
		catch ( FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( zis != null )
			{
				try
				{
					zis.close ();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			if ( bis != null )
			{
				try
				{
					bis.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if ( bais != null )
			{
				try
				{
					bais.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return ret;
	}
	
	@Override
	public final String toString()
	{
		// Decodes with the platform default charset, and stays null until an index has loaded.
		return indexData != null ? new String ( indexData ) : null;
	}
}
