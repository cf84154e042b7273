/*
 * Checks how names become beans: ToBeanConverter looks a trimmed name up in the bean factory and
 * gives null for blank text, and ToListConverter splits comma-separated text, passes each entry
 * through it, skips blank entries and gives null when nothing is given. Both converters are
 * checked with and without a target type.
 */
package com.syratec.service.client.config.converter;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConvertersTest {

    @Test
    void blankGivesNullAndBlankEntriesAreDropped() {
        StaticListableBeanFactory beanFactory = new StaticListableBeanFactory();
        beanFactory.addBean("a", "bean-a");
        beanFactory.addBean("b", "bean-b");
        ToBeanConverter toBeanConverter = new ToBeanConverter(beanFactory);
        ToListConverter toListConverter = new ToListConverter(toBeanConverter);

        assertNull(toBeanConverter.convert(" "));
        assertNull(toBeanConverter.convert(" ", String.class));
        assertEquals("bean-a", toBeanConverter.convert("a", String.class));
        assertNull(toListConverter.convert(""));
        assertNull(toListConverter.convert("  ", String.class));
        // Both entries are trimmed and the blank middle entry is skipped, so " a, ,b " gives two
        // beans in order.
        assertEquals(Arrays.asList("bean-a", "bean-b"), toListConverter.convert(" a, ,b "));
        // The empty entry after the trailing comma is dropped and gives no null element.
        assertEquals(Arrays.asList("bean-b"), toListConverter.convert("b,", String.class));
        // "c" has no bean, so the whole list fails instead of skipping it.
        assertThrows(NoSuchBeanDefinitionException.class, () -> toListConverter.convert("a,c"));
    }
}
