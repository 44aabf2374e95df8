// Stand-in (not project code) for the LoopView wheel's OnItemSelectedListener under its obfuscated
// name e.b0.a.e_2 (a = onItemSelected); part of the LoopView stand-in.
package e.b0.a;

public interface e_2 {

    void a(int index);
}
