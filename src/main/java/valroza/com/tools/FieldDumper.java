/*
 * Debug helper that uses reflection to print an object's declared String, int and long fields to
 * standard output.
 */
package valroza.com.tools;

import java.lang.reflect.Field;

//打印对象的字段和值，debug调试用
public class FieldDumper 
{
	public static void dumpFields(Object object)
	{
		System.out.println("---------------------------"+object.getClass().getName()+"-------------------------");
		// getDeclaredFields covers only the object's own class, not its superclasses; fields of
		// other types are skipped without output.
		Field[] fields=object.getClass().getDeclaredFields();
		for(Field field:fields)
		 { 
			 Class type=field.getType();
			 // setAccessible lets private fields be read; a failure on one field is printed and
			 // the loop continues.
			 field.setAccessible(true);
			 try
			 { 
				if(type.equals(String.class))
				{
					System.out.println(field.getType()+" "+field.getName()+" : "+field.get(object));
				}
				else if(type.equals(int.class))
				{
					System.out.println(field.getType()+" "+field.getName()+" : "+field.getInt(object));
				}
				else if(type.equals(long.class))
				{
					System.out.println(field.getType()+" "+field.getName()+" : "+field.getLong(object));
				}
			 } 
			 catch (Exception e) 
			 {  
				 e.printStackTrace(); 
			 }
		}
	}
}
