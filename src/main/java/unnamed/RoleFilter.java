/*
 * Role list filters; combo indexes 0, 1 and 2 map to ALL, USER and BUILTIN.
 */
package unnamed;

enum RoleFilter {
    ALL,
    USER,
    BUILTIN
};
